// Stand-in for Realm's Java API on this host (Realm's native core can't run here): the fields of
// one class in a store's schema (type, required, primary key).
package io.realm;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class RealmObjectSchema {

    private final String className;
    /** Field name to type; a list field maps to RealmList. */
    private final Map<String, Class<?>> fields = new LinkedHashMap<>();
    private final Set<String> required = new HashSet<>();
    private String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    RealmObjectSchema(Class<?> modelClass) {
        this(modelClass.getSimpleName());
        for (Field field : RealmStore.fields(modelClass)) {
            fields.put(field.getName(), field.getType());
            if (field.getType().isPrimitive() || field.isAnnotationPresent(Required.class)) required.add(field.getName());
            if (field.isAnnotationPresent(PrimaryKey.class)) primaryKey = field.getName();
        }
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        checkNew(fieldName);
        fields.put(fieldName, fieldType);
        if (fieldType.isPrimitive()) required.add(fieldName);
        for (FieldAttribute attribute : attributes) {
            // Replaces any primary key already set, whereas Realm throws IllegalStateException
            // when the class already has one.
            if (attribute == FieldAttribute.PRIMARY_KEY) primaryKey = fieldName;
        }
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        checkNew(fieldName);
        // The objectSchema argument is ignored and the field is recorded only as RealmList,
        // whereas Realm links the list to that class.
        fields.put(fieldName, RealmList.class);
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    public boolean isRequired(String fieldName) {
        checkExists(fieldName);
        return required.contains(fieldName);
    }

    public RealmObjectSchema setRequired(String fieldName, boolean isRequired) {
        checkExists(fieldName);
        if (isRequired) required.add(fieldName); else required.remove(fieldName);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        checkExists(fieldName);
        fields.remove(fieldName);
        required.remove(fieldName);
        if (fieldName.equals(primaryKey)) primaryKey = null;
        return this;
    }

    private void checkNew(String fieldName) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
    }

    private void checkExists(String fieldName) {
        if (!fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
    }
}
