/*
 * Holds process-wide static state that the app's screens read and write to pass images, paths and
 * drawing settings between each other; values last until the process ends.
 */
package com.cyvirix.tech.beautyyourself.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class utils {

    public static Bitmap selectedImage;
    public static Bitmap original,middleimage, bitAddSticker;
    public static String from = "abc";
    public static String framepath = "abc";
    public static String camera = "abc";
    public static Bitmap frmimg;
    public static String textcollage="TextCollage";
    public static int txtclr=Color.BLACK;
    public static String text="Add Text";
    public static String typeface="fontfile/font1.ttf";
    public static File mFileTemp;
    public static String TEMP_FILE_NAME = "tmp.png";
    public static Uri selectedImageUri ;
    /**
     * Written by StickerActivity when a category is tapped, so it keeps the last choice.
     */
    public static String stickerFolder = "Sticker/Bindi";
    public static String cnt[] = {"2","8","10","11","14","15","16","17","20","21","22","27","38"};
    /**
     * Copies the elements of cnt into a separate growable list, so changes to arr do not write
     * through to cnt.
     */
    public static ArrayList<String> arr = new ArrayList<String>(Arrays.asList(cnt));
    public static boolean noneFlag = false;
    public static int bgcolor = Color.WHITE;
    public static int size = 0;
    public static int bordersize = 10;
    public static int borderclr = Color.WHITE;
}
