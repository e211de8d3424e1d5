package com.zalletra.library.imageloader.config;

/**
 * @desc 形状
 */
public interface ShapeMode {
   /**
    * Shapes a loaded image can be drawn in.
    */
   int RECT =  0x00;
   int RECT_ROUND =  0x01; //圆角
   int OVAL =  0x02; //圆形
   int SQUARE =  0x03; //正方形
}
