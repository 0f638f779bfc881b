package com.belvitro.base.model.account;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link CityCategory}.
 */
public final class CityCategoryCursor extends Cursor<CityCategory> {
    // Codes for referring to properties efficiently.
    private final static int __ID_data = CityCategory_.data.id;

    private final static CityCategory_.CityCategoryIdGetter ID_GETTER = CityCategory_.__ID_GETTER;

    /**
     * Internal flavor of CursorFactory that creates CityCategoryCursor instances.
     */
    @Internal
    static final class Factory implements CursorFactory<CityCategory> {
        @Override
        public Cursor<CityCategory> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new CityCategoryCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public CityCategoryCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, CityCategory_.__INSTANCE, boxStore);
    }

    /**
     * The returned id is valid for the field flagged as ID in the entity.
     */
    @Override
    public final long getId(CityCategory entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into its representative database and fills the ID field in entity.
     */
    @Override
    public final long put(CityCategory entity) {
        String data = entity.getData();
        // Code 0 skips a null data string instead of writing it.
        int __id2 = data != null ? __ID_data : 0;

        // cityId is the ID and is read straight from the field. data is the only other property,
        // so every remaining slot is 0 or null.
        long __assignedId = collect313311(cursor, entity.cityId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, data, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Writes the ID returned by the store back into cityId, so callers see it after the put.
        entity.cityId = __assignedId;
        return __assignedId;
    }
}
