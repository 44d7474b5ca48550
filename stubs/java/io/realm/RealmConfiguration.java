// Stand-in for Realm's Java API on this host (Realm's native core can't run here): a configuration
// names the in-memory store; its modules limit the classes the store takes.
package io.realm;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import io.realm.annotations.RealmModule;

public class RealmConfiguration {

    final String name;
    final long schemaVersion;
    final RealmMigration migration;
    /** Classes of the modules given, or null when none were: then any class may be stored. */
    final Set<Class<?>> classes;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        classes = builder.classes;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private Set<Class<?>> classes;

        /**
         * Needs no prior Realm.init(context), whereas Realm's Builder throws IllegalStateException
         * when that has not been called.
         */
        public Builder() {
        }

        public Builder name(String name) {
            // Takes null or empty names as given, whereas Realm throws IllegalArgumentException
            // for them.
            this.name = name;
            return this;
        }

        /** Checked as Realm checks it; the in-memory store has nothing to encrypt. */
        public Builder encryptionKey(byte[] key) {
            if (key == null || key.length != 64) {
                throw new IllegalArgumentException("The provided key must be 64 bytes");
            }
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            // Negative versions are kept, whereas Realm rejects them with
            // IllegalArgumentException.
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            classes = new LinkedHashSet<>();
            addModule(baseModule);
            for (Object module : additionalModules) {
                addModule(module);
            }
            return this;
        }

        private void addModule(Object module) {
            RealmModule realmModule = module.getClass().getAnnotation(RealmModule.class);
            if (realmModule == null) {
                throw new IllegalArgumentException(module.getClass().getName() + " is not a RealmModule");
            }
            classes.addAll(Arrays.asList(realmModule.classes()));
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
