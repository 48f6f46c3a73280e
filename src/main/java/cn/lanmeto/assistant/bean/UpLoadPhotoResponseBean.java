package cn.lanmeto.assistant.bean;

/** The answer of api/fileupload/single: where the uploaded picture is kept (relative to the image host). */
public class UpLoadPhotoResponseBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
