/*
 * Shows one picked or uploaded image with an optional caption field and a delete button, as a
 * child of a BrieFormImageList's imageContainer. The image comes either from a local path, shown
 * by URI, or from a URL loaded through Picasso, and imageExist records that a picture is present.
 * Clicks go back to the owning list: tapping the image reports this item's position, and delete
 * removes the view, renumbers the remaining items and updates the list's add button and layout.
 * Both click paths rely on index staying equal to the view's child position.
 */
package app.form.widget;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valmeto.echeckform.component.BrieFormImageList;
import com.valmeto.echeckform.mfmc.R;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import util.log.Logger;

public class ImageItemView extends LinearLayout implements View.OnClickListener {
	public final String tag = this.getClass().getSimpleName();

	/**
	 * Position of this view inside the list's imageContainer; the delete handler rewrites it for
	 * every remaining child so it keeps matching the getChildAt position.
	 */
	public int           index         = 0;
	public String        imagePath     = "";
	public String        imageUrl      = "";
	/**
	 * Identifier of an already stored file; when it is non-empty, deleting this item copies it
	 * into the list's fixedFileIdx.
	 */
	public String        fixedFileIdx  = "";
	public String        uploadKey     = "";
	public ImageView     imageView     = null;
	public Button        deleteButton  = null;
	public EditText      editText      = null;
	public OnImageClickListener onImageClickListener = null;
	public Boolean    useDescription = true; //그림 설명 사용여부
	public boolean imageExist = false; //사진이 존재하는지

	public ImageItemView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.template_image, this, true);

		imageView    = (ImageView)findViewById(R.id.iv_image);
		deleteButton = (Button)findViewById(R.id.btn_delete);
		editText     = (EditText)findViewById(R.id.ed_edit);

		imageView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The listener must be the owning BrieFormImageList, since it is cast to that type;
			// the tap is passed on with this item's index, and nothing happens when either
			// listener is unset.
			case R.id.iv_image: {
				if (onImageClickListener != null) {
					BrieFormImageList imageList = (BrieFormImageList) onImageClickListener;
					if (imageList.itemClickListener != null) {
						imageList.itemClickListener.onItemClick(imageList, index);
					}
				}
			}

			break;
			case R.id.btn_delete: {
				if (onImageClickListener != null) {
					BrieFormImageList imageList = (BrieFormImageList) onImageClickListener;

					// 삭제되는 기존 파일의 인덱스 보관
					String deletedIdx = ((ImageItemView) imageList.imageContainer.getChildAt(index)).getFixedFileIdx();
					// While indexes are in sync, the child at index is this view, so an item that
					// carries an existing file id hands that id to the list and is flagged as no
					// longer holding an image before it is removed.
					if (deletedIdx != null && deletedIdx.length() > 0) {
						imageList.fixedFileIdx = ((ImageItemView) imageList.imageContainer.getChildAt(index)).getFixedFileIdx();
						((ImageItemView) imageList.imageContainer.getChildAt(index)).setImageExist(false);
					}

					// The renumbering below depends on this removal coming first: removing index 1
					// of three items makes the former index 2 child 1, and it is set to 1.
					imageList.imageContainer.removeView(this);

					// 남은 이미지의 순번 재지정
					for (int i = 0; i < imageList.imageContainer.getChildCount(); i++) {
						((ImageItemView) imageList.imageContainer.getChildAt(i)).setIndex(i);
					}

					// The add button is re-enabled only while the child count is under imageLimit;
					// for example, a limit of 3 with 2 items left enables it.
					if (imageList.imageContainer.getChildCount() >= imageList.imageLimit) {
						imageList.addButton.setEnabled(false);
					} else {
						imageList.addButton.setEnabled(true);
					}

					imageList.updateLayout();

					Logger.debug(tag, "btn_delete position: " + index);
				}
			}

			break;
		}
	}

	public void setDeleteYn(String deleteYn) {
	}

	public String getFixedFileIdx() {
		return fixedFileIdx;
	}

	public EditText getEditText() {
		return editText;
	}

	/**
	 * A null path is normalised to the empty string, so callers can test its length without a null
	 * check.
	 */
	public String getImagePath() {
		if (imagePath == null) {
			imagePath = "";
		}
		return imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public int getIndex() {
		return index;
	}

	public String getText() {
		return editText.getText().toString();
	}

	public String getUploadKey() {
		return uploadKey;
	}

	public Boolean getUseDescription() {
		return useDescription;
	}

	public void setFixedFileIdx(String fixedFileIdx) {
		this.fixedFileIdx = fixedFileIdx;
	}

	public void setFixedText(String text) {
		editText.setText(text);
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;

		// A null or empty path falls back to the default drawable stretched with FIT_XY; any other
		// path is parsed as a URI and fitted to the centre.
		if (imagePath != null && imagePath.length() != 0) {
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageURI(Uri.parse(imagePath));
		} else {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.img_default);
		}
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * 이미지 클릭 이벤트 처리를 위한 콜백 등록
	 */
	public void setOnImageClickListener(OnImageClickListener listener) {
		this.onImageClickListener = listener;
	}

	/**
	 * 이미지 클릭 이벤트 처리를 위한 콜백 인터페이스
	 */
	public interface OnImageClickListener {
	}

	public void setText(String text) {
		editText.setText(text);
	}

	public void setUploadKey(String uploadKey) {
		this.uploadKey = uploadKey;
	}

	public void setUseDescription(Boolean useDescription) {
		this.useDescription = useDescription;

		// GONE hides the caption field completely, so it takes no space when descriptions are off.
		editText.setVisibility(useDescription ? VISIBLE : GONE);
	}

	public boolean getImageExist() {
		return imageExist;
	}

	public void setImageExist(boolean imageExist) {
		this.imageExist = imageExist;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		if (null != imageView) {
			Logger.debug(tag, "setImageUrl : loadImage : " + imageUrl);

			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			RequestCreator ir = Picasso.get().load(imageUrl);
			ir.placeholder(R.drawable.img_default);
			ir.error(R.drawable.img_error);
			// Picasso's memory cache is neither read nor written, so every call fetches the image
			// again, showing img_default while loading and img_error on failure.
			ir.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
			ir.into(imageView, null);

			// The flag is set as soon as the request is queued, not when the load succeeds,
			// because no callback is passed to into.
			setImageExist(true);
		} else {
			Logger.debug(tag, "ivImage  is null");
		}
	}
}
