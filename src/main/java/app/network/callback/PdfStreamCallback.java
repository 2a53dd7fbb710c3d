/*
 * Streams a PDF reply straight into the SceneManualDetail screen, reading its routing from
 * ItemService. A successful response with a body hands the body's input stream to
 * SceneManualDetail.loadPdf and returns without sending any result. Every other outcome is
 * reported as an error on ItemService's Handler.
 */
package app.network.callback;

import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneManualDetail;

import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class PdfStreamCallback implements Callback<ResponseBody> {

	@Override
	public void onResponse(Call<ResponseBody> call, Response<ResponseBody> resp) {
		if (resp.isSuccessful()) {
			ResponseBody body = resp.body();
			if (body != null) {
				InputStream is = body.source().inputStream();
				// ItemService's context must be a SceneManualDetail, or this cast throws
				// ClassCastException.
				SceneManualDetail.loadPdf((SceneManualDetail) itemService.context, is);
				return;
			}
		}
		// an unsuccessful response or an empty body both report an error
		itemService.helper.sendResult(null, requestCode, itemService.handler, String.valueOf(resp.code()), itemService.context.getString(R.string.network_error), 10, "pdf streaming error");
	}

	@Override
	public void onFailure(Call<ResponseBody> call, Throwable t) {

		itemService.helper.sendResult(null, requestCode, itemService.handler, "-998", itemService.context.getString(R.string.network_error), 10, t.getMessage());
	}

	public final ItemService itemService;
	public final int requestCode;

	public PdfStreamCallback(ItemService itemService, int requestCode) {

		this.itemService = itemService;
		this.requestCode = requestCode;
	}
}
