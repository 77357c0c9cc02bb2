// Stands in for EasyPhotos' AlbumItem entity (com.huantansheng:easyphotos), not served by Maven Central.
package com.huantansheng.easyphotos.models.album.entity;

import java.util.ArrayList;

/** One album: a name, the folder it shows and its photos. */
public class AlbumItem {
    public String name;
    public String folderPath;
    public ArrayList<Photo> photos = new ArrayList<>();

    public AlbumItem(String name, String folderPath) {
        this.name = name;
        this.folderPath = folderPath;
    }

    public void addImageItem(Photo photo) {
        photos.add(photo);
    }
}
