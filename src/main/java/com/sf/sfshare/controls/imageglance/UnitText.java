/*
 * Android test case whose one test is empty; a private helper gathers the absolute paths of files
 * ending in ".jpg" or ".png" in a fixed photo folder.
 */
package com.sf.sfshare.controls.imageglance;

import android.test.AndroidTestCase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UnitText extends AndroidTestCase {

    /* resourcesPath图片文件夹位置 */
    public static String resourcesPath = "/sdcard/sfShare/photo";
    List<String> list = null;

    public void testSave() throws Throwable {
    }

    /*
     * 获取图片地址
     */
    private List<String> loadInBackground() {
        List<String> list = new ArrayList<String>();
        try {
            // 读取文件夹
            File imgFileDir = new File(resourcesPath);
            // 拿到图片列表
            File[] listFiles = imgFileDir.listFiles();
            // If the folder is missing, listFiles returns null, the loop throws, and the catch
            // below returns the still-empty list.
            for (int i = 0; i < listFiles.length; i++) {
                // 取出地址
                String path = listFiles[i].getAbsolutePath();
                // 文件格式过滤，只识别.jpg和.png格式的图片
                if (path.endsWith(".jpg") || path.endsWith(".png")) {
                    // The suffix check is case-sensitive, so names such as "A.JPG" are not added.
                    list.add(path);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
