// Stand-in for LitePal's storage engine: a small ORM over android.database.sqlite behind the LitePal calls the app makes.
package org.litepal.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each model class gets a table named by its lowercased simple class name, with an autoincrement
 * "id" and a column per persistent field (non-static, non-transient primitive, boxed or String
 * fields, superclasses included), named by the lowercased field name (so a raw query naming a
 * column as written in the model reports it lowercased, as LitePalUtil reads it). Tables are
 * created on first use and gain columns when a model gains fields. Associations:
 * <ul>
 * <li>A holds List&lt;B&gt;, B holds no List&lt;A&gt;: column a_id in B's table (one-to-many);</li>
 * <li>A holds List&lt;B&gt; and B holds List&lt;A&gt;: join table of both names in alphabetical
 * order joined by "_", with columns a_id and b_id (many-to-many);</li>
 * <li>A holds a field of type B: column b_id in A's table (many-to-one).</li>
 * </ul>
 * Saving links the associated models that are already saved; deleting also deletes the rows
 * whose foreign key points at the deleted ones, and their join rows. All writes go through one
 * lock; identifiers are quoted, so keyword field names such as "update" work as columns.
 */
public final class Orm {
    private static final String TAG = "LitePal";
    private static final Object LOCK = new Object();
    private static final Pattern TOKEN =
            Pattern.compile("'(?:[^']|'')*'|\"[^\"]*\"|`[^`]*`|\\[[^\\]]*\\]|[A-Za-z_][A-Za-z0-9_]*");
    private static final Map<Class<?>, Model> MODELS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Model> PENDING = new HashMap<>();
    private static volatile SQLiteOpenHelper helper;
    /** Statements compiled during a saveAll, reused for its other rows; null outside a saveAll. */
    private static Map<String, SQLiteStatement> saving;

    private Orm() {
    }

    private static final class Model {
        final Class<?> type;
        final String table;
        Field id;
        final List<Field> columns = new ArrayList<>();
        /** List fields holding other models, and fields holding one other model. */
        final List<Assoc> lists = new ArrayList<>();
        final List<Assoc> refs = new ArrayList<>();
        /** Tables whose foreign key points here, and join tables holding this model: emptied with it. */
        final List<Link> children = new ArrayList<>();
        final List<Link> joins = new ArrayList<>();
        /** Lowercased names of the table's columns. */
        final Set<String> known = ConcurrentHashMap.newKeySet();

        Model(Class<?> type) {
            this.type = type;
            this.table = type.getSimpleName().toLowerCase(Locale.ROOT);
        }
    }

    private static final class Assoc {
        final Field field;
        final Model other;
        /** Join table of a many-to-many list, null otherwise. */
        final String join;

        Assoc(Field field, Model other, String join) {
            this.field = field;
            this.other = other;
            this.join = join;
        }
    }

    private static final class Link {
        final String table;
        final String column;
        /** The child model, null for a join table. */
        final Model model;

        Link(String table, String column, Model model) {
            this.table = table;
            this.column = column;
            this.model = model;
        }
    }

    /** Opens the app's database; tables are made when a model is first used. */
    public static void init(Context context) {
        synchronized (LOCK) {
            if (helper != null) {
                helper.close();
            }
            MODELS.clear();
            // The database name "word.db" and version 1 are fixed here, and onCreate and onUpgrade
            // do nothing because tables are made the first time a model is used. LitePal itself
            // takes the name and version from litepal.xml, creates the mapped tables when the
            // database is created, and migrates them when the version rises.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "word.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helper.getWritableDatabase();
        }
    }

    private static SQLiteDatabase db() {
        SQLiteOpenHelper h = helper;
        if (h == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return h.getWritableDatabase();
    }

    // ---------------------------------------------------------------- tables

    private static Model model(Class<?> type) {
        Model m = MODELS.get(type);
        if (m != null) {
            return m;
        }
        synchronized (LOCK) {
            m = MODELS.get(type);
            if (m == null) {
                m = PENDING.get(type);
            }
            if (m == null) {
                boolean outer = PENDING.isEmpty();
                m = new Model(type);
                PENDING.put(type, m);
                try {
                    build(m);
                    if (outer) {
                        MODELS.putAll(PENDING);
                    }
                } finally {
                    if (outer) {
                        PENDING.clear();
                    }
                }
            }
            return m;
        }
    }

    private static void build(Model m) {
        List<Field> listFields = new ArrayList<>();
        List<Field> refFields = new ArrayList<>();
        for (Class<?> c = m.type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                if (f.getName().equals("id") && (f.getType() == long.class || f.getType() == int.class)) {
                    m.id = f;
                } else if (sqlType(f.getType()) != null) {
                    m.columns.add(f);
                } else if (LitePalSupport.class.isAssignableFrom(f.getType())) {
                    refFields.add(f);
                } else if (element(f) != null) {
                    listFields.add(f);
                }
            }
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + q(m.table) + " (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : m.columns) {
            sql.append(", ").append(q(f.getName().toLowerCase(Locale.ROOT))).append(' ').append(sqlType(f.getType()));
        }
        SQLiteDatabase db = db();
        db.execSQL(sql.append(')').toString());
        readColumns(db, m);
        for (Field f : m.columns) {
            addColumn(m, f.getName(), sqlType(f.getType()));
        }
        for (Field f : refFields) {
            Model other = model(f.getType());
            String fk = other.table + "_id";
            addColumn(m, fk, "INTEGER");
            link(other.children, new Link(m.table, fk, m));
            m.refs.add(new Assoc(f, other, null));
        }
        for (Field f : listFields) {
            Model other = model(element(f));
            if (holdsListOf(other.type, m.type)) {
                String join = m.table.compareTo(other.table) < 0 ? m.table + "_" + other.table : other.table + "_" + m.table;
                db.execSQL("CREATE TABLE IF NOT EXISTS " + q(join) + " (" + q(m.table + "_id") + " INTEGER, "
                        + q(other.table + "_id") + " INTEGER)");
                link(m.joins, new Link(join, m.table + "_id", null));
                link(other.joins, new Link(join, other.table + "_id", null));
                m.lists.add(new Assoc(f, other, join));
            } else {
                String fk = m.table + "_id";
                addColumn(other, fk, "INTEGER");
                link(m.children, new Link(other.table, fk, other));
                m.lists.add(new Assoc(f, other, null));
            }
        }
    }

    private static void link(List<Link> links, Link link) {
        for (Link l : links) {
            if (l.table.equals(link.table) && l.column.equals(link.column)) {
                return;
            }
        }
        links.add(link);
    }

    private static void readColumns(SQLiteDatabase db, Model m) {
        Cursor c = db.rawQuery("PRAGMA table_info(" + q(m.table) + ")", null);
        try {
            int name = c.getColumnIndex("name");
            while (c.moveToNext()) {
                m.known.add(c.getString(name).toLowerCase(Locale.ROOT));
            }
        } finally {
            c.close();
        }
    }

    private static void addColumn(Model m, String column, String type) {
        String name = column.toLowerCase(Locale.ROOT);
        if (!m.known.contains(name)) {
            synchronized (LOCK) {
                if (m.known.add(name)) {
                    db().execSQL("ALTER TABLE " + q(m.table) + " ADD COLUMN " + q(name) + " " + type);
                }
            }
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return null;
    }

    /** The model class a collection field holds, or null. */
    private static Class<?> element(Field f) {
        if (!Collection.class.isAssignableFrom(f.getType()) || !(f.getGenericType() instanceof ParameterizedType)) {
            return null;
        }
        Type arg = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
        if (arg instanceof Class && LitePalSupport.class.isAssignableFrom((Class<?>) arg)) {
            return (Class<?>) arg;
        }
        return null;
    }

    private static boolean holdsListOf(Class<?> owner, Class<?> type) {
        for (Class<?> c = owner; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && element(f) == type) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String q(String identifier) {
        return "\"" + identifier + "\"";
    }

    /**
     * Quotes the table's column names written bare in a where or order string (so "update" and
     * "select" work), leaving literals, quoted names and function names alone. A foreign key
     * column named there that no owning model has added yet holds no links, so it is added empty.
     */
    private static String identifiers(Model m, String sql, boolean where) {
        StringBuilder out = new StringBuilder();
        Matcher t = TOKEN.matcher(sql);
        int last = 0;
        while (t.find()) {
            String token = t.group();
            out.append(sql, last, t.start());
            last = t.end();
            String lower = token.toLowerCase(Locale.ROOT);
            if (where && lower.endsWith("_id") && Character.isLetter(lower.charAt(0))) {
                addColumn(m, token, "INTEGER");
            }
            if (m.known.contains(lower) && !sql.substring(last).trim().startsWith("(")) {
                out.append(q(token));
            } else {
                out.append(token);
            }
        }
        return out.append(sql.substring(last)).toString();
    }

    private static String where(Model m, String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null || conditions[0].trim().isEmpty()) {
            return null;
        }
        return identifiers(m, conditions[0], true);
    }

    private static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return new String[0];
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    // ---------------------------------------------------------------- reading

    public static <T> List<T> find(Class<T> type, String[] conditions, String order, int limit, int offset, boolean eager) {
        Model m = model(type);
        String where = where(m, conditions);
        String sql = "SELECT * FROM " + q(m.table) + (where == null ? "" : " WHERE " + where)
                + " ORDER BY " + (order == null ? "\"id\"" : identifiers(m, order, false));
        if (limit >= 0 || offset >= 0) {
            sql += " LIMIT " + (limit >= 0 ? limit : -1) + (offset >= 0 ? " OFFSET " + offset : "");
        }
        List<T> list = rows(m, type, sql, args(conditions));
        if (eager) {
            for (T o : list) {
                loadAssociations(m, o);
            }
        }
        return list;
    }

    public static <T> List<T> findAll(Class<T> type, long... ids) {
        if (ids == null || ids.length == 0) {
            return find(type, null, null, -1, -1, false);
        }
        StringBuilder in = new StringBuilder("id in (");
        String[] conditions = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = in.append(')').toString();
        return find(type, conditions, null, -1, -1, false);
    }

    public static int count(Class<?> type, String[] conditions) {
        Model m = model(type);
        String where = where(m, conditions);
        return (int) DatabaseUtils.longForQuery(db(),
                "SELECT COUNT(*) FROM " + q(m.table) + (where == null ? "" : " WHERE " + where), args(conditions));
    }

    /** Runs the app's own SQL as written. A table no model has made yet has no rows. */
    public static Cursor findBySQL(String... sql) {
        try {
            // If no SQL string is given, sql[0] throws here. LitePal's own findBySQL returns null
            // for a null or empty argument.
            return db().rawQuery(sql[0], args(sql));
        } catch (SQLiteException e) {
            if (String.valueOf(e.getMessage()).contains("no such table")) {
                return new MatrixCursor(new String[0]);
            }
            throw e;
        }
    }

    private static <T> List<T> rows(Model m, Class<T> type, String sql, String[] args) {
        List<T> list = new ArrayList<>();
        Cursor c = db().rawQuery(sql, args);
        try {
            int[] index = new int[m.columns.size()];
            for (int i = 0; i < index.length; i++) {
                index[i] = column(c, m.columns.get(i).getName());
            }
            int id = column(c, "id");
            while (c.moveToNext()) {
                T o = type.cast(newInstance(m.type));
                for (int i = 0; i < index.length; i++) {
                    if (index[i] >= 0) {
                        read(c, index[i], o, m.columns.get(i));
                    }
                }
                setId(m, (LitePalSupport) o, c.getLong(id));
                list.add(o);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    private static int column(Cursor c, String name) {
        String[] names = c.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    private static void read(Cursor c, int i, Object o, Field f) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(o, null);
            }
        } else if (t == int.class || t == Integer.class) {
            f.set(o, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(o, c.getLong(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(o, c.getInt(i) != 0);
        } else if (t == short.class || t == Short.class) {
            f.set(o, c.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            f.set(o, (byte) c.getInt(i));
        } else if (t == float.class || t == Float.class) {
            f.set(o, c.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            f.set(o, c.getDouble(i));
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            if (!s.isEmpty()) {
                f.set(o, s.charAt(0));
            }
        } else {
            f.set(o, c.getString(i));
        }
    }

    private static void setId(Model m, LitePalSupport o, long id) throws IllegalAccessException {
        o.baseObjId = id;
        if (m.id != null) {
            if (m.id.getType() == int.class) {
                m.id.setInt(o, (int) id);
            } else {
                m.id.setLong(o, id);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void loadAssociations(Model m, Object o) {
        String id = String.valueOf(((LitePalSupport) o).baseObjId);
        try {
            for (Assoc a : m.lists) {
                String sql = a.join == null
                        ? "SELECT * FROM " + q(a.other.table) + " WHERE " + q(m.table + "_id") + " = ? ORDER BY \"id\""
                        : "SELECT * FROM " + q(a.other.table) + " WHERE \"id\" IN (SELECT " + q(a.other.table + "_id")
                        + " FROM " + q(a.join) + " WHERE " + q(m.table + "_id") + " = ?) ORDER BY \"id\"";
                Collection<Object> target = (Collection<Object>) a.field.get(o);
                if (target == null) {
                    target = new ArrayList<>();
                    a.field.set(o, target);
                }
                target.addAll(rows(a.other, a.other.type, sql, new String[]{id}));
            }
            for (Assoc a : m.refs) {
                List<?> found = rows(a.other, a.other.type, "SELECT * FROM " + q(a.other.table) + " WHERE \"id\" = (SELECT "
                        + q(a.other.table + "_id") + " FROM " + q(m.table) + " WHERE \"id\" = ?)", new String[]{id});
                a.field.set(o, found.isEmpty() ? null : found.get(0));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- writing

    public static boolean save(LitePalSupport o) {
        return saveAll(Collections.singletonList(o));
    }

    /** Inserts (or, for rows read or saved before, updates) every model in one transaction. */
    public static boolean saveAll(Collection<? extends LitePalSupport> models) {
        if (models == null || models.isEmpty()) {
            return true;
        }
        for (LitePalSupport o : models) {
            model(o.getClass());
        }
        synchronized (LOCK) {
            SQLiteDatabase db = db();
            db.beginTransaction();
            saving = new HashMap<>();
            try {
                for (LitePalSupport o : models) {
                    write(db, model(o.getClass()), o);
                }
                db.setTransactionSuccessful();
                return true;
            } catch (RuntimeException | IllegalAccessException e) {
                Log.e(TAG, "save failed", e);
                return false;
            } finally {
                for (SQLiteStatement statement : saving.values()) {
                    statement.close();
                }
                saving = null;
                db.endTransaction();
            }
        }
    }

    private static void write(SQLiteDatabase db, Model m, LitePalSupport o) throws IllegalAccessException {
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Field f : m.columns) {
            names.add(f.getName());
            values.add(f.get(o));
        }
        for (Assoc a : m.refs) {
            LitePalSupport ref = (LitePalSupport) a.field.get(o);
            if (ref != null && ref.baseObjId > 0) {
                names.add(a.other.table + "_id");
                values.add(ref.baseObjId);
            }
        }
        if (o.baseObjId > 0) {
            if (!names.isEmpty()) {
                values.add(o.baseObjId);
                execute(db, "UPDATE " + q(m.table) + " SET " + assignments(names) + " WHERE \"id\" = ?", values.toArray(), false);
            }
        } else {
            String sql;
            if (names.isEmpty()) {
                sql = "INSERT INTO " + q(m.table) + " DEFAULT VALUES";
            } else {
                StringBuilder cols = new StringBuilder();
                StringBuilder marks = new StringBuilder();
                for (String name : names) {
                    cols.append(cols.length() == 0 ? "" : ", ").append(q(name));
                    marks.append(marks.length() == 0 ? "?" : ", ?");
                }
                sql = "INSERT INTO " + q(m.table) + " (" + cols + ") VALUES (" + marks + ")";
            }
            setId(m, o, execute(db, sql, values.toArray(), true));
        }
        long id = o.baseObjId;
        for (Assoc a : m.lists) {
            Collection<?> items = (Collection<?>) a.field.get(o);
            if (items == null) {
                continue;
            }
            for (Object item : items) {
                long other = item == null ? 0 : ((LitePalSupport) item).baseObjId;
                if (other <= 0) {
                    continue;
                }
                if (a.join == null) {
                    execute(db, "UPDATE " + q(a.other.table) + " SET " + q(m.table + "_id") + " = ? WHERE \"id\" = ?",
                            new Object[]{id, other}, false);
                } else {
                    String mine = q(m.table + "_id");
                    String theirs = q(a.other.table + "_id");
                    execute(db, "INSERT INTO " + q(a.join) + " (" + mine + ", " + theirs + ") SELECT ?, ? WHERE NOT EXISTS "
                                    + "(SELECT 1 FROM " + q(a.join) + " WHERE " + mine + " = ? AND " + theirs + " = ?)",
                            new Object[]{id, other, id, other}, false);
                }
            }
        }
    }

    private static String assignments(List<String> names) {
        StringBuilder set = new StringBuilder();
        for (String name : names) {
            set.append(set.length() == 0 ? "" : ", ").append(q(name)).append(" = ?");
        }
        return set.toString();
    }

    /** Runs one statement; returns the new row id for an insert, else the number of rows changed. */
    private static long execute(SQLiteDatabase db, String sql, Object[] args, boolean insert) {
        SQLiteStatement statement = saving == null ? null : saving.get(sql);
        if (statement == null) {
            statement = db.compileStatement(sql);
            if (saving != null) {
                saving.put(sql, statement);
            }
        }
        try {
            statement.clearBindings();
            for (int i = 0; i < args.length; i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
            }
            return insert ? statement.executeInsert() : statement.executeUpdateDelete();
        } finally {
            if (saving == null) {
                statement.close();
            }
        }
    }

    /** UPDATE of the given columns (ContentValues keys are column names) on the matching rows. */
    public static int updateAll(Class<?> type, Map<String, Object> values, String[] conditions) {
        Model m = model(type);
        if (values.isEmpty()) {
            return 0;
        }
        String where = where(m, conditions);
        List<Object> args = new ArrayList<>(values.values());
        args.addAll(Arrays.asList(args(conditions)));
        synchronized (LOCK) {
            return (int) execute(db(), "UPDATE " + q(m.table) + " SET " + assignments(new ArrayList<>(values.keySet()))
                    + (where == null ? "" : " WHERE " + where), args.toArray(), false);
        }
    }

    /** Writes the model's fields that hold other than Java defaults to the matching rows. */
    public static int updateAll(LitePalSupport o, String[] conditions) {
        Model m = model(o.getClass());
        Map<String, Object> values = new LinkedHashMap<>();
        try {
            for (Field f : m.columns) {
                Object value = f.get(o);
                boolean unset = value == null || f.getType().isPrimitive()
                        && (value.equals(Boolean.FALSE) || value.equals('\0')
                        || value instanceof Number && ((Number) value).doubleValue() == 0);
                if (!unset) {
                    values.put(f.getName(), value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return updateAll(o.getClass(), values, conditions);
    }

    /** Deletes the matching rows with the rows whose foreign key points at them and their join rows. */
    public static int deleteAll(Class<?> type, String[] conditions) {
        Model m = model(type);
        String where = where(m, conditions);
        synchronized (LOCK) {
            SQLiteDatabase db = db();
            db.beginTransaction();
            try {
                int n = delete(db, m, where, args(conditions), new HashSet<String>());
                db.setTransactionSuccessful();
                return n;
            } finally {
                db.endTransaction();
            }
        }
    }

    public static int delete(Class<?> type, long id) {
        return deleteAll(type, new String[]{"id = ?", String.valueOf(id)});
    }

    public static int delete(LitePalSupport o) {
        if (o.baseObjId <= 0) {
            return 0;
        }
        int n = delete(o.getClass(), o.baseObjId);
        o.baseObjId = 0;
        return n;
    }

    private static int delete(SQLiteDatabase db, Model m, String where, String[] args, Set<String> path) {
        if (path.add(m.table)) {
            String ids = "SELECT \"id\" FROM " + q(m.table) + (where == null ? "" : " WHERE " + where);
            for (Link l : m.children) {
                delete(db, l.model, q(l.column) + " IN (" + ids + ")", args, path);
            }
            for (Link l : m.joins) {
                execute(db, "DELETE FROM " + q(l.table) + " WHERE " + q(l.column) + " IN (" + ids + ")", args, false);
            }
            path.remove(m.table);
        }
        return (int) execute(db, "DELETE FROM " + q(m.table) + (where == null ? "" : " WHERE " + where), args, false);
    }
}
