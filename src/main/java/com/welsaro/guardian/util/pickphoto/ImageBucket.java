/*
 * Holds one photo album: its name, its image items and a count field.
 */
package com.welsaro.guardian.util.pickphoto;

import java.util.List;

/** 
 * 一个相册 
 */  
public class ImageBucket {  
    public int count = 0;  
    public String bucketName;  
    public List<ImageItem> imageList;  
}
