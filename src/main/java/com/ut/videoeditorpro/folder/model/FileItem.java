/*
 * Holds a file's display name and path, set directly through the public fields.
 */
package com.ut.videoeditorpro.folder.model;

public class FileItem {

    public String name;
    public String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
