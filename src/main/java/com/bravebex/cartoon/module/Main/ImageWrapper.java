/*
 * Plain holder for one list cell: image url, display size, title, comic id and the source entity
 * in obj.
 */
package com.bravebex.cartoon.module.Main;

public class ImageWrapper {
        public String url;
        public int width = 230;
        public int height;
        public int res;
        public String titleName;
        public String comicId;
        public long id;
        public Object obj;
}
