// Stand-in for LitePal's LitePalSupport: the base of the app's models, with the instance calls the app makes.
package org.litepal.crud;

/**
 * A model row. Its table and columns come from the subclass's fields (see {@link Orm}).
 */
public class LitePalSupport {
    /** Row id once read or saved; 0 for a new object. Transient so Gson leaves it out. */
    transient long baseObjId;

    /** Inserts the model (or updates its row if it was read or saved before) and links its saved associated models. */
    public boolean save() {
        return Orm.save(this);
    }

    /** Deletes this model's row; returns the number of rows deleted from its table. */
    public int delete() {
        return Orm.delete(this);
    }

    /** Writes the fields that hold other than Java defaults to the rows matching the conditions (all rows if none). */
    public int updateAll(String... conditions) {
        return Orm.updateAll(this, conditions);
    }
}
