/*
 * Finds a representative color for an image by sampling the pixels around its center. analyzeImage
 * tallies the sampled colors in a CountedLinkedList and caches the sorted tallies in allColors, so
 * later calls, such as smartAnalyze with a wider threshold, reuse the samples and only redo the
 * selection. The getters read the results, so they should be called after analyzeImage.
 */
package com.fr.bitmap.color;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fr.debug.DebugLog;
import com.fr.util.BitmapUtil;

import java.io.IOException;

public class PrimaryColorRecognition {
    private CountedItem<EnhancedColor>[] allColors = null;
    private int disctinctMin = 50;
    private EnhancedColor primaryColor;
    private int mWidth;
    private int mHeight;

    private Bitmap imageData;//所要识别主色调的图片

    private String imagePath;//图片的路径，如果设置了路径，那么分析主色调的时候不用bitmap

    int  scale = 2;

    /**
     * 初始化识别识别主色调的就是通过bitmap
     * @param bm 图片资源
     */
    public PrimaryColorRecognition(Bitmap bm) {
        this.imageData = bm;
    }

    /**
     * 初始化识别识别主色调的就是通过URI获取的
     * @param uri 图片的路径
     */
    public PrimaryColorRecognition(String uri) {
        this.imagePath = uri;
    }

    /**
     * 初始化识别识别主色调
     * @param uri 图片的路径
     * @param distinctMin 颜色的范围
     */
    public PrimaryColorRecognition(String uri, int distinctMin) {
        this.imagePath = uri;
        this.disctinctMin = distinctMin;
    }


    public  void setDistinctMin(int distinctMin){
        this.disctinctMin = distinctMin;
    }

    public  int getDistinctMin(){
        return  disctinctMin;
    }

    public void analyzeImage() throws IOException {

        if (this.allColors == null) {
            Bitmap tmpBitmap = imageData;
            if (imagePath != null && !imagePath.equalsIgnoreCase("")) {
                // A non-empty path takes precedence over the bitmap, and the decode is bounded by
                // 400x400.
                tmpBitmap = BitmapUtil.decodeSampledBitmapFromURI(imagePath, 400,400);
            }

            if(tmpBitmap == null){
                // Nothing is cached on this path, so a later call tries decoding again.
                return;
            }

            mWidth = tmpBitmap.getWidth();
            mHeight = tmpBitmap.getHeight();
            CountedLinkedList<EnhancedColor> allColorsList = new CountedLinkedList<>();

            // Steps over a window of at most 40x40 around the center, 20 samples a side. For
            // example, width 400 gives step 2, so columns 180, 182, ..., 218 are read.
            int xscan = Math.max(1, Math.min(mWidth, 40) / 20);
            int yscan = Math.max(1, Math.min(mHeight, 40) / 20);

            //只采样图片中心区域，并限制在图片范围内
            for (int i = Math.max(0, mWidth / 2 - 20); i < Math.min(mWidth, mWidth / 2 + 20); i+=xscan) {
                for (int j = Math.max(0, mHeight / 2 - 20); j < Math.min(mHeight, mHeight / 2 + 20); j+=yscan) {
                    EnhancedColor color = new EnhancedColor(tmpBitmap.getPixel(i, j));
                    allColorsList.add(color);
                }
            }

            this.allColors = allColorsList.getSortedArray();
        }
        this.primaryColor = null;
        long redBucket = 0;
        long greenBucket = 0;
        long blueBucket = 0;
        long colorCount = 0;
        // Each distinct color counts once, whatever its tally, so this averages distinct colors
        // rather than pixels.
        for (CountedItem<EnhancedColor> color : allColors) {
            colorCount += 1;
            redBucket += color.getItem().getRed();
            greenBucket += color.getItem().getGreen();
            blueBucket += color.getItem().getBlue();
        }
        EnhancedColor avgColor = new EnhancedColor(Color.rgb((int) (redBucket / colorCount),
                (int) (greenBucket / colorCount), (int) (blueBucket / colorCount)));
        for (int i = 0; i < allColors.length; i++) {
            CountedItem<EnhancedColor> color = allColors[i];
            // Index 0, the most frequent color, is taken while primaryColor is null. After that,
            // an entry replaces it when it is not distinct from the average and lies within the
            // first half plus one, so the result is the last such entry, or the most frequent
            // color if none qualifies.
            if ((!avgColor.isDistinct(color.getItem(), disctinctMin)
                    && i < allColors.length / 2 + 1) ||
                    this.primaryColor == null) {
                this.primaryColor = color.getItem();
            }
        }
        if (allColors.length > 2 && this.primaryColor == null) {
            this.primaryColor = allColors[allColors.length / 2].getItem();
        }

        if (this.primaryColor == null) {

            DebugLog.i("missed primary");
        }

    }

    /**
     * 以最大的颜色范围分析主色调
     * @throws IOException
     */
    public  void smartAnalyze() throws IOException{
        // The threshold stays at 255 for later analyzeImage calls.
        disctinctMin = 255;
        analyzeImage();
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public EnhancedColor getPrimaryColor() {
        if (this.primaryColor == null) {
            // Returns a color built from (0, 0, 0) when no primary color was found, including
            // before any analysis.
            return new EnhancedColor(0, 0, 0);
        }
        return this.primaryColor;
    }
}
