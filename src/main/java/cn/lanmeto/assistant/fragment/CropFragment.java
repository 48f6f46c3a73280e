/*
 * Opens the image named by the activity's "sourceurl" extra in a crop view and hands back the
 * cropped bitmap. The file is decoded in two passes. The first reads only its size. Then a
 * power-of-two sample size is chosen against a 640×480 target, with width and height swapped when
 * the EXIF orientation is 90 or 270. The second pass decodes the pixels at that reduced size. The
 * EXIF data is read again and given to the crop view along with the bitmap.
 */
package cn.lanmeto.assistant.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.utils.LogUtils;

import com.edmodo.cropper.CropImageView;

import java.io.IOException;

public class CropFragment extends BaseFragment {

    private CropImageView cropImageView;
    private String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing, path stays null and initCrop leaves the crop view empty.
        path = getActivity().getIntent().getStringExtra("sourceurl");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_crop, null);
        cropImageView = (CropImageView) v.findViewById(R.id.CropImageView);
        initCrop();
        return v;
    }


    private void initCrop() {
        if (path == null) return;

        Bitmap bm = decodeBypath(path, 640, 480);
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        cropImageView.setImageBitmap(bm, exif);

    }


    public Bitmap decodeBypath(String imgpath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgpath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, getPictureRotateDegree(imgpath));
        // The second decode uses the computed sample size and returns the scaled bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgpath, options);
    }

    public int getPictureRotateDegree(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = 0;

        // Gives 0 when the file's EXIF cannot be read, when the tag is missing, or for any
        // orientation that is not a plain 90, 180 or 270 rotation.
        if (exif != null) {
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    orientation = 0;
                    break;
            }
        }

        return orientation;
    }


    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int degree) {
        // Raw height and width of image
        LogUtils.e("degree:" + degree);
        final int height;
        final int width;
        // For an image stored sideways, the stored width is its displayed height, so the two are
        // swapped before they are compared with the target.
        if (degree == 90 || degree == 270) {
            height = options.outWidth;
            width = options.outHeight;
        } else {
            height = options.outHeight;
            width = options.outWidth;
        }

        int inSampleSize = 1;

        // Example: a 4000×3000 image at degree 0 against 640×480 gives halves of 2000 and 1500.
        // Sample 1 passes, since 1500>480 and 2000>640, so it becomes 2. Then 750>480 and
        // 1000>640, so it becomes 4. Then 375 is not greater than 480, so it stops at 4, for a
        // 1000×750 decode.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Returns the part of the shown bitmap inside the crop frame. It works only after onCreateView
     * has set cropImageView.
     */
    public Bitmap getCroppedImage() {
        return cropImageView.getCroppedImage();
    }
}
