/*
 * Sends the outcome of a MenuGroupList call back to the ServerRequestManagerLite that made it. Its
 * ResponseHandler handles any response under requestCode on the owner's handler. A failure is
 * posted as "-998" with the network_error text and the exception message.
 */
package app.network.callback;

import app.response.MenuGroupList;
import com.valmeto.echeckform.mfmc.R;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class MenuSettingCallback implements Callback<MenuGroupList> {
    public final ServerRequestManagerLite owner;
    public final int requestCode;

    public MenuSettingCallback(ServerRequestManagerLite owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(Call<MenuGroupList> call, Response<MenuGroupList> response) {
        owner.responseHandler.handleResponse(requestCode, response, owner.handler);
    }

    @Override
    public void onFailure(Call<MenuGroupList> call, Throwable t) {
        owner.responseHandler.sendResult(null, requestCode, owner.handler, "-998", owner.context.getString(R.string.network_error), 10, t.getMessage());
    }
}
