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

import g.j0;

import j.h0.o;
import j.h0.y;

/**
 * Endpoint paths are relative to the client's base URL; every call posts its parameter object as
 * the body unless marked otherwise.
 */
public interface ApiService {
    @o("mobile.login")
    j.d_2<CustomerInfo> login(@j.h0.a LoginParams loginRequest);

    @o("mobile/file.upload")
    j.d_2<UploadResult> uploadFile(@j.h0.a FileUploadRequest fileUploadRequest);

    @o("mobile.logout")
    j.d_2<ResultResponse> logout(@j.h0.a MemberSettingRequest memberSettingRequest);

    @o("mobile.pass")
    j.d_2<ResultResponse> updatePassword(@j.h0.a MemberSettingRequest memberSettingRequest);

    /**
     * getSetting and postSetting share one path and one request type; only the expected reply type
     * differs.
     */
    @o("mobile.setting")
    j.d_2<SettingList> getSetting(@j.h0.a MemberSettingRequest memberSettingRequest);

    @o("mobile.setting")
    j.d_2<ResultResponse> postSetting(@j.h0.a MemberSettingRequest memberSettingRequest);

    @o("mobile/menu")
    j.d_2<CategoryList> getMenu(@j.h0.a TestApiParams testApiParams);

    @o("mobile/menu/setting")
    j.d_2<MenuGroupList> getMenuSetting(@j.h0.a MemberSettingRequest memberSettingRequest);

    @o("mobile.push")
    j.d_2<ResultResponse> sendPush(@j.h0.a PushParams pushParams);

    @o("mobile/report.list")
    j.d_2<ReportList> listReports(@j.h0.a ReportListParams reportListParams);

    @o("mobile/template.list")
    j.d_2<ReportTypeListResponse> listTemplates(@j.h0.a TemplateGroupParams templateGroupParams);

    @o("mobile/report.scan")
    j.d_2<ScanTemplate> scanReport(@j.h0.a ScanParams scanParams);

    @o("mobile/notice.list")
    j.d_2<NoticeList> getNoticeList(@j.h0.a NoticeListParams noticeListParams);

    @o("mobile/notice.detail")
    j.d_2<Notice2> getNoticeDetail(@j.h0.a NoticeListParams noticeListParams);

    @o("mobile/manual")
    j.d_2<ManualList> getManual(@j.h0.a ManualParams manualParams);

    @o("mobile/mobiledevice/service")
    j.d_2<ResultResponse> getMobileDeviceService(@j.h0.a DeviceRegisterParams deviceRegisterParams);

    @o("mobile/mobiledevice/service/update")
    j.d_2<ResultResponse> updateMobileDeviceService(@j.h0.a DeviceRegisterParams deviceRegisterParams);

    @o("mobile/mobiledevice/service/detail")
    j.d_2<DeviceList> getMobileDeviceServiceDetail(@j.h0.a DeviceRegisterParams deviceRegisterParams);

    @o("mobile/mobiledevice/service/delete")
    j.d_2<ResultResponse> deleteMobileDeviceService(@j.h0.a DeviceRegisterParams deviceRegisterParams);

    @o("mobile/mobiledevice/service/securitykey/check")
    j.d_2<ConfirmResponse> checkSecurityKey(@j.h0.a DeviceRegisterParams deviceRegisterParams);

    @o("mobile/schedule.confirm")
    j.d_2<ResultResponse> confirmSchedule(@j.h0.a ScheduleParams scheduleParams);

    /**
     * barcodePath is inserted unescaped (encoded = true), so it may hold slashes and query text
     * already encoded by the caller.
     */
    @o("{barcodePath}")
    j.d_2<FacilityInfoResponse> getBarcodeData(@j.h0.a DeviceBarcodeParams deviceBarcodeParams, @j.h0.s(encoded = true, value = "barcodePath") String str);

    @o("{barcodePath}")
    j.d_2<FacilitySearchResponse> getBarcodeFile(@j.h0.a BarcodeSearchParams barcodeSearchParams, @j.h0.s(encoded = true, value = "barcodePath") String str);

    @o("mobile/report.temp")
    j.d_2<ReportListResponse> saveReportTemp(@j.h0.a TemplateGroupRequest templateGroupRequest);

    @o("mobile/template.group")
    j.d_2<TemplateGroupListResponse> getTemplateGroup(@j.h0.a TestApiParams testApiParams);

    /**
     * The raw Object type means the reply is not mapped to a typed class; callers get whatever the
     * converter produces.
     */
    @o("mobile/report.save")
    j.d_2<Object> saveReport(@j.h0.a ReportSendRequest reportSendRequest);

    @o("mobile/report.detail")
    j.d_2<Object> getReportDetail(@j.h0.a ReportListParams reportListParams);

    @o("mobile/template.detail")
    j.d_2<ReportForm> getTemplateDetail(@j.h0.a TemplateReportParams templateReportParams);

    /**
     * deleteReportItem and deleteReport hit the same path with different parameter types.
     */
    @o("mobile/report.delete")
    j.d_2<ResultResponse> deleteReportItem(@j.h0.a ReportDeleteParams reportDeleteParams);

    /**
     * Like the setting pair, one path serves both posting and fetching, told apart by request
     * type.
     */
    @o("mobile.option")
    j.d_2<ResultResponse> postOption(@j.h0.a ReportListParams reportListParams);

    @o("mobile.option")
    j.d_2<ReceiverList> fetchOption(@j.h0.a TypeParams typeParams);

    @o("mobile/report.delete")
    j.d_2<ResultResponse> deleteReport(@j.h0.a ReportListParams reportListParams);

    @o("mobile/schedule.list")
    j.d_2<ScheduleList> listSchedules(@j.h0.a ScheduleParams scheduleParams);

    @o("mobile/schedule.detail")
    j.d_2<ScheduleDetail> getScheduleDetail(@j.h0.a ScheduleParams scheduleParams);

    @o("mobile/approval/send.list")
    j.d_2<SignOffListResponse> listApprovalSends(@j.h0.a ApprovalPageRequest approvalPageRequest);

    @o("mobile/approval/receiver.list")
    j.d_2<SignOffListResponse2> listApprovalReceivers(@j.h0.a ApprovalListRequest approvalListRequest);

    @o("mobile/approval/send")
    j.d_2<ResultResponse> sendApproval(@j.h0.a ApprovalRequest approvalRequest);

    @o("mobile/approval/send.detail")
    j.d_2<ApprovalDetailResponse> getApprovalSendDetail(@j.h0.a ApprovalPageRequest approvalPageRequest);

    @o("mobile/approval/receiver.detail")
    j.d_2<ApprovalDetail> getApprovalReceiverDetail(@j.h0.a ApprovalListRequest approvalListRequest);

    @o("mobile/approval/sendback")
    j.d_2<ResultResponse> sendBackApproval(@j.h0.a ApprovalPageRequest approvalPageRequest);

    @o("mobile/approval/receiver.confirm")
    j.d_2<ResultResponse> confirmApprovalReceiver(@j.h0.a ApprovalListRequest approvalListRequest);

    @o("mobile/approval/linereceiver")
    j.d_2<ApprovalLineResponse> getApprovalLineReceiver(@j.h0.a TestApiParams testApiParams);

    @o("mobile.ver")
    j.d_2<AppVersionResponse> getVersion(@j.h0.a AppVersionParams appVersionParams);

    @o("mobile.otp")
    j.d_2<ResultResponse> requestOtp(@j.h0.a LoginParams loginParams);

    @o("mobile/statics.group")
    j.d_2<StaticsGroupListResponse> getStaticsGroup(@j.h0.a TestApiParams testApiParams);

    @o("mobile/statics.list")
    j.d_2<StaticsListResponse> listStatics(@j.h0.a StaticsGroupRequest staticsGroupRequest);

    @o
    j.d_2<j0> postDataToUrl(@j.h0.a ManualParams manualParams, @y String str);

    @o
    j.d_2<j0> postFormToUrl(@j.h0.a ReportModeParams reportModeParams, @y String str);

    /**
     * GET requests to an arbitrary URL; getUrlJson is parsed as WeatherResponse, downloadUrl stays
     * raw.
     */
    @j.h0.f_2
    j.d_2<WeatherResponse> getUrlJson(@y String str);

    @j.h0.f_2
    j.d_2<j0> downloadUrl(@y String str);
}
