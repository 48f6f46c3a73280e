/*
 * Bottom popup offering camera or gallery that hands the actual picking to a PicturePick. The host
 * activity calls showPickDialog with an anchor view, an item index and a listener, then must
 * forward its activity results to recivePhotoResult so the PicturePick can deliver the picture.
 * Crop and permission settings also pass straight through to the PicturePick.
 */
package cn.lanmeto.assistant.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

import com.melnodex.utils.PicturePick;
import com.melnodex.widget.AnimPopupWindow;

public class PicturePickDlg extends AnimPopupWindow
{
	private TextView mCamera;
	private TextView mPicture;
	
	private PicturePick mPick;
	
	public PicturePickDlg(Activity activity)
    {
	    // The layout must contain both ids, or setOnClickListener below throws a
	    // NullPointerException.
	    super(activity, R.layout.dialog_pick_photo);
	    mCamera = mView.findViewById(R.id.id_photepick_camera);
	    mPicture = mView.findViewById(R.id.id_photepick_picture);
	    mCamera.setOnClickListener(this);
	    mPicture.setOnClickListener(this);
	    mPick = new PicturePick(activity);
    }
	
	/**
	 * Index and listener are set before showing, so the picture delivered after a click is tagged
	 * with this call's values.
	 */
	public void showPickDialog(final View view, int itemIdx, PicturePick.OnPicturePickRecive listener)
	{
		mPick.setItemIdx(itemIdx);
		mPick.setOnPicturePickRecive(listener);
		showHorizontalFromBottom(view);
	}
	
	public void isCrop(boolean iscrop)
	{
		mPick.isCrop(iscrop);
	}
	
	public void openCrop(int aspectX, int aspectY, int outputX, int outputY,Intent data)
	{
		mPick.openCrop(aspectX, aspectY, outputX, outputY,data);
	}
	
	@Override
	protected void onPopupWindowCancel()
	{
		
	}
	
	@Override
    protected int getTop()
    {
	    return mView.getTop();
    }

	@Override
    public void onClick(View v)
    {
	    // Each choice starts its pick and then closes the popup; any other view id is ignored.
	    switch (v.getId())
		{
			case R.id.id_photepick_camera:
			{
				mPick.fromCamera();
				dismiss();
			}break;
			case R.id.id_photepick_picture:
			{
				mPick.fromLocal();
				dismiss();
			}break;
			default:
				break;
		}
    }

	public void recivePhotoResult(int requestCode, int resultCode, Intent data)
    {
		mPick.recivePhotoResult(requestCode, resultCode, data);
    }
	
	public void setOnPermissionListener(PicturePick.OnPermissionListener l)
	{
		mPick.setOnPermissionListener(l);
	}

	public PicturePick getPicturePick()
	{
		return mPick;
	}
}
