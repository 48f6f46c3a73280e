/*
 * Serializable list of ImageBean entries plus a public isExists flag that defaults to false.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageShowBean implements Serializable{

    private static final long serialVersionUID = 1L;
    public List<ImageBean> images = new ArrayList<ImageBean>();

    public boolean isExists;

    /**
     * Wraps the URL in a new ImageBean and appends it at the end.
     */
    public void addImage(String url){
        ImageBean imageBean = new ImageBean();
        imageBean.setUrl(url);
        images.add(imageBean);
    }

    /**
     * Inserts at position and shifts later images right; an index outside 0..size throws
     * IndexOutOfBoundsException from ArrayList.
     */
    public void addImage(int position,String url){
        ImageBean imageBean = new ImageBean();
        imageBean.setUrl(url);
        images.add(position,imageBean);
    }

}
