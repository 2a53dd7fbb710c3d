/*
 * Declares the HTTP endpoints as a Retrofit interface. Each method returns an unsent Call that
 * posts its parameter object as the request body, encoded by the converter of the Retrofit
 * instance built from this interface, to a path resolved against that instance's base URL. Replies
 * are converted into the declared response type, and the callbacks in app.network.callback hand
 * them to ResponseHandler, which reads a result code from every reply. Several paths are shared by
 * two methods that differ only in body and reply type, so the server can tell those requests apart
 * only by their body.
 */
package app.api2;

import app.request.AppVersionParams;
import app.request.ApprovalListRequest;
import app.request.ApprovalPageRequest;
import app.request.ApprovalRequest;
import app.request.BarcodeSearchParams;
import app.request.DeviceBarcodeParams;
import app.request.DeviceRegisterParams;
import app.request.FileUploadRequest;
import app.request.LoginParams;
import app.request.ManualParams;
import app.request.MemberSettingRequest;
import app.request.NoticeListParams;
import app.request.PushParams;
import app.request.ReportDeleteParams;
import app.request.ReportListParams;
import app.request.ReportModeParams;
import app.request.ReportSendRequest;
import app.request.ScanParams;
import app.request.ScheduleParams;
import app.request.StaticsGroupRequest;
import app.request.TemplateGroupParams;
import app.request.TemplateGroupRequest;
import app.request.TemplateReportParams;
import app.request.TestApiParams;
import app.request.TypeParams;

import app.response.ApprovalDetail;
import app.response.ApprovalDetailResponse;
import app.response.ApprovalLineResponse;
import app.response.AppVersionResponse;
import app.response.CategoryList;
import app.response.ConfirmResponse;
import app.response.CustomerInfo;
import app.response.DeviceList;
import app.response.FacilityInfoResponse;
import app.response.FacilitySearchResponse;
import app.response.ManualList;
import app.response.MenuGroupList;
import app.response.Notice2;
import app.response.NoticeList;
import app.response.ReceiverList;
import app.response.ReportForm;
import app.response.ReportList;
import app.response.ReportListResponse;
import app.response.ReportTypeListResponse;
import app.response.ResultResponse;
import app.response.ScanTemplate;
import app.response.ScheduleDetail;
import app.response.ScheduleList;
import app.response.SettingList;
import app.response.SignOffListResponse;
import app.response.SignOffListResponse2;
import app.response.StaticsGroupListResponse;
import app.response.StaticsListResponse;
import app.response.TemplateGroupListResponse;
import app.response.UploadResult;
import app.response.WeatherResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * The reply's session cookie is stored only when the callback passes request code 70020 or
     * 70021 to ResponseHandler; with any other code the stored session is left as it was.
     */
    @POST("mobile.login")
    Call<CustomerInfo> login(@Body LoginParams loginRequest);

    /**
     * Sends one file per call; FileUploadCallback takes the result and the upload key from
     * UploadResult and collects them across a batch.
     */
    @POST("mobile/file.upload")
    Call<UploadResult> uploadFile(@Body FileUploadRequest fileUploadRequest);

    @POST("mobile.logout")
    Call<ResultResponse> logout(@Body MemberSettingRequest memberSettingRequest);

    @POST("mobile.pass")
    Call<ResultResponse> requestPasswordChange(@Body MemberSettingRequest memberSettingRequest);

    /**
     * Same path and body type as requestAlarmUpdate; only the reply type differs, so the full
     * SettingList is parsed here while the alarm update needs only the result fields.
     */
    @POST("mobile.setting")
    Call<SettingList> requestSettingList(@Body MemberSettingRequest memberSettingRequest);

    @POST("mobile.setting")
    Call<ResultResponse> requestAlarmUpdate(@Body MemberSettingRequest memberSettingRequest);

    @POST("mobile/menu")
    Call<CategoryList> getMenu(@Body TestApiParams testApiParams);

    @POST("mobile/menu/setting")
    Call<MenuGroupList> getMenuSetting(@Body MemberSettingRequest memberSettingRequest);

    @POST("mobile.push")
    Call<ResultResponse> setPushKey(@Body PushParams pushParams);

    @POST("mobile/report.list")
    Call<ReportList> listReports(@Body ReportListParams reportListParams);

    @POST("mobile/template.list")
    Call<ReportTypeListResponse> listTemplates(@Body TemplateGroupParams templateGroupParams);

    @POST("mobile/report.scan")
    Call<ScanTemplate> scanReport(@Body ScanParams scanParams);

    @POST("mobile/notice.list")
    Call<NoticeList> getNoticeList(@Body NoticeListParams noticeListParams);

    @POST("mobile/notice.detail")
    Call<Notice2> getNoticeDetail(@Body NoticeListParams noticeListParams);

    @POST("mobile/manual")
    Call<ManualList> getManual(@Body ManualParams manualParams);

    /**
     * setDevice posts to the base mobiledevice/service path, and the update, detail, delete and
     * security-key check calls below add a suffix to it; all of them send DeviceRegisterParams.
     */
    @POST("mobile/mobiledevice/service")
    Call<ResultResponse> setDevice(@Body DeviceRegisterParams deviceRegisterParams);

    @POST("mobile/mobiledevice/service/update")
    Call<ResultResponse> updateMobileDeviceService(@Body DeviceRegisterParams deviceRegisterParams);

    @POST("mobile/mobiledevice/service/detail")
    Call<DeviceList> getMobileDeviceServiceDetail(@Body DeviceRegisterParams deviceRegisterParams);

    @POST("mobile/mobiledevice/service/delete")
    Call<ResultResponse> deleteMobileDeviceService(@Body DeviceRegisterParams deviceRegisterParams);

    @POST("mobile/mobiledevice/service/securitykey/check")
    Call<ConfirmResponse> checkDeviceCode(@Body DeviceRegisterParams deviceRegisterParams);

    @POST("mobile/schedule.confirm")
    Call<ResultResponse> requestScheduleConfirm(@Body ScheduleParams scheduleParams);

    /**
     * With encoded = true Retrofit inserts the caller's string without escaping it, so it may
     * contain slashes to reach a nested path; it is then resolved against the base URL like the
     * fixed paths.
     */
    @POST("{barcodePath}")
    Call<FacilityInfoResponse> getBarcodeData(@Body DeviceBarcodeParams deviceBarcodeParams, @Path(encoded = true, value = "barcodePath") String barcodePath);

    /**
     * Uses the same caller-supplied path as getBarcodeData, but sends BarcodeSearchParams and
     * parses the reply as FacilitySearchResponse.
     */
    @POST("{barcodePath}")
    Call<FacilitySearchResponse> getBarcodeFile(@Body BarcodeSearchParams barcodeSearchParams, @Path(encoded = true, value = "barcodePath") String barcodePath);

    @POST("mobile/report.temp")
    Call<ReportListResponse> getTempList(@Body TemplateGroupRequest templateGroupRequest);

    @POST("mobile/template.group")
    Call<TemplateGroupListResponse> getTemplateGroup(@Body TestApiParams testApiParams);

    /**
     * Call<Object> leaves the shape of the reply to the converter instead of a model class;
     * ResponseHandler re-serializes it with Gson to read the result field.
     */
    @POST("mobile/report.save")
    Call<Object> sendReport(@Body ReportSendRequest reportSendRequest);

    @POST("mobile/report.detail")
    Call<Object> getReportDetail(@Body ReportListParams reportListParams);

    @POST("mobile/template.detail")
    Call<ReportForm> requestTemplate(@Body TemplateReportParams templateReportParams);

    /**
     * Shares mobile/report.delete with deleteReport but sends ReportDeleteParams instead of
     * ReportListParams.
     */
    @POST("mobile/report.delete")
    Call<ResultResponse> updateTempStatus(@Body ReportDeleteParams reportDeleteParams);

    @POST("mobile.option")
    Call<ResultResponse> postOption(@Body ReportListParams reportListParams);

    /**
     * Same mobile.option path as postOption, with TypeParams as the body and ReceiverList as the
     * reply.
     */
    @POST("mobile.option")
    Call<ReceiverList> requestReceivers(@Body TypeParams typeParams);

    @POST("mobile/report.delete")
    Call<ResultResponse> deleteReport(@Body ReportListParams reportListParams);

    @POST("mobile/schedule.list")
    Call<ScheduleList> requestScheduleList(@Body ScheduleParams scheduleParams);

    @POST("mobile/schedule.detail")
    Call<ScheduleDetail> requestScheduleDetail(@Body ScheduleParams scheduleParams);

    /**
     * The send-side approval paths take ApprovalPageRequest and the receiver-side paths take
     * ApprovalListRequest; sendApproval uses ApprovalRequest and getApprovalLineReceiver uses
     * TestApiParams.
     */
    @POST("mobile/approval/send.list")
    Call<SignOffListResponse> listApprovalSends(@Body ApprovalPageRequest approvalPageRequest);

    @POST("mobile/approval/receiver.list")
    Call<SignOffListResponse2> getApprovalList(@Body ApprovalListRequest approvalListRequest);

    @POST("mobile/approval/send")
    Call<ResultResponse> sendApproval(@Body ApprovalRequest approvalRequest);

    @POST("mobile/approval/send.detail")
    Call<ApprovalDetailResponse> getApprovalSendDetail(@Body ApprovalPageRequest approvalPageRequest);

    @POST("mobile/approval/receiver.detail")
    Call<ApprovalDetail> getApprovalReceiverDetail(@Body ApprovalListRequest approvalListRequest);

    @POST("mobile/approval/sendback")
    Call<ResultResponse> sendBackApproval(@Body ApprovalPageRequest approvalPageRequest);

    @POST("mobile/approval/receiver.confirm")
    Call<ResultResponse> confirmApprovalReceiver(@Body ApprovalListRequest approvalListRequest);

    @POST("mobile/approval/linereceiver")
    Call<ApprovalLineResponse> getApprovalLineReceiver(@Body TestApiParams testApiParams);

    @POST("mobile.ver")
    Call<AppVersionResponse> getVersion(@Body AppVersionParams appVersionParams);

    /**
     * Reuses LoginParams, the same body type that login sends.
     */
    @POST("mobile.otp")
    Call<ResultResponse> verifyOtp(@Body LoginParams loginParams);

    @POST("mobile/statics.group")
    Call<StaticsGroupListResponse> getStaticsGroup(@Body TestApiParams testApiParams);

    @POST("mobile/statics.list")
    Call<StaticsListResponse> listStatics(@Body StaticsGroupRequest staticsGroupRequest);

    @POST
    Call<ResponseBody> postDataToUrl(@Body ManualParams manualParams, @Url String url);

    @POST
    Call<ResponseBody> postFormToUrl(@Body ReportModeParams reportModeParams, @Url String url);

    /**
     * GET requests to an arbitrary URL; getWeather is parsed as WeatherResponse, downloadUrl stays
     * raw.
     */
    @GET
    Call<WeatherResponse> getWeather(@Url String url);

    @GET
    Call<ResponseBody> downloadUrl(@Url String url);
}
