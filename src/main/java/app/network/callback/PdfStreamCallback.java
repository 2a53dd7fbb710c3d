package app.network.callback;

import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneManualDetail;
import com.valmeto.echeckform.scene.SceneManualDetail$a;

import java.io.InputStream;

import g.j0;
import j.a0;
import j.d_2;
import j.f_2;

/**
 * Streams a PDF body to the manual detail screen, or reports an error.
 */
public class PdfStreamCallback implements f_2<j0> {

	@Override
	public void a(d_2<j0> call, a0<j0> resp) {
		if (resp.a()) {
			j0 body = resp.b;
			if (body != null) {
				InputStream is = body.h().G();
				// Requires the item service listener to be that screen's listener; any other type
				// fails the cast.
				SceneManualDetail.showPdf(((SceneManualDetail$a) itemService.listener).this$0, is);
				return;
			}
		}
		// an unsuccessful response or an empty body both report an error
		itemService.helper.sendResult(null, requestCode, itemService.handler, String.valueOf(resp.a.f_4), itemService.context.getString(R.string.network_error), 10, "pdf streaming error");
	}

	@Override
	public void b(d_2<j0> call, Throwable t) {

		// Failure before any response is reported as -998 with the exception message.
		itemService.helper.sendResult(null, requestCode, itemService.handler, "-998", itemService.context.getString(R.string.network_error), 10, t.getMessage());
	}

	public final ItemService itemService;
	public final int requestCode;

	public PdfStreamCallback(ItemService itemService, int requestCode) {

		this.itemService = itemService;
		this.requestCode = requestCode;
	}
}
