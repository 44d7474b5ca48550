/*
 * A Realm model that ties a document's shown name to the local file holding its content. Code sets
 * all three fields through setters and reads them back.
 */
package com.jalnemex.traveloracle.backend.realmDao.privateData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A document the user added. The file itself is stored encrypted under localFileName;
 * documentName is the name shown.
 */
public class RealmDocuments extends RealmObject {
    /**
     * Primary key. documentName is not a key, so two documents may share a name.
     */
    @PrimaryKey
    private String id;
    private String documentName;
    /**
     * Deleting this row does not touch the file it names; the file has to be removed separately.
     */
    private String localFileName;

    public RealmDocuments() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }
}
