/*
 * Holds the process-wide selected-image list: AlbumActivity replaces its contents and
 * GalleryActivity removes entries by index.
 */
package com.welsaro.guardian.util.pickphoto;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选择的图片
 */
public class Bimp {

	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
