// Stand-in for the app's backend server: the static catalogue (categories, books, price types,
// notices) read from the data folder, plus the book zips and cover images built from it.
package wordserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class Catalogue {
    /** The password the app unzips books with (its Constant.PASSWORD). */
    static final String ZIP_PASSWORD = "YOUR_PASSWORD";
    private static final Color[] COVER_COLOURS = {
            new Color(0x4CAF50), new Color(0x2196F3), new Color(0xFF9800), new Color(0x9C27B0)};

    final JsonArray categories;
    final JsonArray prices;
    final JsonArray notices;
    /** Full book files (book + unitWord), by bkId, in bkId order. */
    final Map<String, JsonObject> books = new LinkedHashMap<>();
    private final Map<String, byte[]> zips = new HashMap<>();
    private final Map<String, byte[]> covers = new HashMap<>();

    Catalogue(File dataDir) throws IOException {
        categories = read(new File(dataDir, "categories.json")).getAsJsonArray();
        prices = read(new File(dataDir, "prices.json")).getAsJsonArray();
        notices = read(new File(dataDir, "notices.json")).getAsJsonArray();
        File[] files = new File(dataDir, "books").listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            throw new IOException("no books in " + dataDir);
        }
        Arrays.sort(files);
        int i = 0;
        for (File f : files) {
            JsonObject full = read(f).getAsJsonObject();
            JsonObject book = full.getAsJsonObject("book");
            books.put(book.get("bkId").getAsString(), full);
            covers.put(book.get("bkImg").getAsString(), cover(COVER_COLOURS[i++ % COVER_COLOURS.length]));
        }
    }

    private static JsonElement read(File f) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    JsonObject category(String bkId) {
        for (JsonElement e : categories) {
            if (e.getAsJsonObject().get("bkId").getAsString().equals(bkId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject categoryByName(String bkName) {
        for (JsonElement e : categories) {
            if (e.getAsJsonObject().get("bkName").getAsString().equals(bkName)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean isFree(JsonObject category) {
        return category.has("free") && category.get("free").getAsBoolean();
    }

    JsonObject price(int priceId) {
        for (JsonElement e : prices) {
            if (e.getAsJsonObject().get("priceId").getAsInt() == priceId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The catalogue entry of a book (BookBean keys), with bkItemNum counted from its words. */
    JsonObject bookBean(String bkId) {
        JsonObject full = books.get(bkId);
        if (full == null) {
            return null;
        }
        JsonObject bean = full.getAsJsonObject("book").deepCopy();
        int n = 0;
        for (JsonElement unit : full.getAsJsonArray("unitWord")) {
            n += unit.getAsJsonObject().getAsJsonArray("wordEntities").size();
        }
        bean.addProperty("bkItemNum", n);
        return bean;
    }

    List<JsonObject> booksOf(String parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (String bkId : books.keySet()) {
            JsonObject bean = bookBean(bkId);
            if (bean.get("bkParentId").getAsString().equals(parentId)) {
                list.add(bean);
            }
        }
        return list;
    }

    /** Unit names of a book in order; empty for an unknown book. */
    List<String> units(String bkId) {
        List<String> list = new ArrayList<>();
        JsonObject full = books.get(bkId);
        if (full != null) {
            for (JsonElement unit : full.getAsJsonArray("unitWord")) {
                list.add(unit.getAsJsonObject().get("unit").getAsString());
            }
        }
        return list;
    }

    /** First word of the named unit, or null. */
    String firstWord(String bkId, String unitName) {
        for (JsonElement unit : books.get(bkId).getAsJsonArray("unitWord")) {
            JsonObject u = unit.getAsJsonObject();
            if (u.get("unit").getAsString().equals(unitName)) {
                JsonArray words = u.getAsJsonArray("wordEntities");
                return words.size() == 0 ? null : words.get(0).getAsJsonObject().get("vcVocabulary").getAsString();
            }
        }
        return null;
    }

    /** The book zip: <bkId>.txt holding the book JSON, AES-encrypted with the app's password. */
    synchronized byte[] zip(String bkId) throws IOException {
        JsonObject full = books.get(bkId);
        if (full == null) {
            return null;
        }
        byte[] zip = zips.get(bkId);
        if (zip == null) {
            ZipParameters parameters = new ZipParameters();
            parameters.setFileNameInZip(bkId + ".txt");
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES);
            parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zos = new ZipOutputStream(out, ZIP_PASSWORD.toCharArray())) {
                zos.putNextEntry(parameters);
                zos.write(new Gson().toJson(full).getBytes(StandardCharsets.UTF_8));
                zos.closeEntry();
            }
            zip = out.toByteArray();
            zips.put(bkId, zip);
        }
        return zip;
    }

    /** Cover image by bkImg name, or null. */
    byte[] cover(String name) {
        return covers.get(name);
    }

    private static byte[] cover(Color colour) throws IOException {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
