/*
 * The home banner as a list of Banner entries. Each entry carries an id, a title, an image and a
 * route string.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

/** The home banner (api/assistantcontent/list): its pictures in order, each opening a NativeView route. */
public class BannerBusinessObj implements Serializable {
    /**
     * The getter returns the stored list, possibly null. Its order is the order the entries were
     * set in.
     */
    private List<Banner> list;

    public List<Banner> getList() {
        return list;
    }

    public void setList(List<Banner> list) {
        this.list = list;
    }

    /**
     * Static nested, so a Banner needs no outer instance and is serializable on its own.
     */
    public static class Banner implements Serializable {
        private long id;
        private String title;
        private String img;
        private String uv;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUv() {
            return uv;
        }

        public void setUv(String uv) {
            this.uv = uv;
        }
    }
}
