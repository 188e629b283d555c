/*
 * Declares the server endpoints as Retrofit methods, each a POST to a relative path named after
 * the method and returning an Observable of CommonApi. Retrofit builds the implementation at
 * runtime, and HttpUtils obtains it with the server URL as its base, so each path is resolved
 * against that base. The endpoints are grouped into login, schedule, orders, profile and account.
 * The response type is the same wrapper everywhere, so callers read the payload for each endpoint
 * themselves.
 */
package cn.demomaster.huan.doctorbaselibrary.net;

import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RetrofitInterface {
    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path; Retrofit
     * rejects a base URL that lacks a trailing slash.
     */
    @POST("login")
    Observable<CommonApi> login(@Body String json);

    @POST("verifyToken")
    Observable<CommonApi> verifyToken(@Body String json);

    // schedule
    @POST("updateTimeSchedule")
    Observable<CommonApi> updateTimeSchedule(@Body String json);

    @POST("modifyTimeArrangement")
    Observable<CommonApi> modifyTimeArrangement(@Body String json);

    @POST("getTimeArrangement")
    Observable<CommonApi> getTimeArrangement(@Body String json);

    /**
     * Schedule endpoints take a JSON string body like the rest; the string is turned into bytes by
     * whatever converter the shared Retrofit setup registers.
     */
    @POST("editRepeatTimeSchedule")
    Observable<CommonApi> editRepeatTimeSchedule(@Body String json);

    @POST("getRepeatTimePeriodById")
    Observable<CommonApi> getRepeatTimePeriodById(@Body String json);

    @POST("deleteTimeArrangement")
    Observable<CommonApi> deleteTimeArrangement(@Body String json);

    @POST("invalidRepeatTimeSchedule")
    Observable<CommonApi> invalidRepeatTimeSchedule(@Body String json);

    @POST("getRepeatTimeSchedules")
    Observable<CommonApi> getRepeatTimeSchedules(@Body String json);

    @POST("deleteRepeatTimeSchedule")
    Observable<CommonApi> deleteRepeatTimeSchedule(@Body String json);

    // orders
    @POST("requestCheck")
    Observable<CommonApi> requestCheck(@Body String json);

    @POST("getTrxStatisticInfo")
    Observable<CommonApi> getTrxStatisticInfo(@Body String json);

    @POST("getTrxInDiagnosing")
    Observable<CommonApi> getTrxInDiagnosing(@Body String json);

    @POST("recordDiagnoseAdvisory")
    Observable<CommonApi> recordDiagnoseAdvisory(@Body String json);

    @POST("getDiseaseByICD10")
    Observable<CommonApi> getDiseaseByICD10(@Body String json);

    @POST("getOperationByICD9")
    Observable<CommonApi> getOperationByICD9(@Body String json);

    @POST("closedTrxInfo")
    Observable<CommonApi> closedTrxInfo(@Body String json);

    /**
     * Order endpoints follow the same pattern; since the response is always CommonApi, the shape
     * of each payload is decided by the caller that unpacks it.
     */
    @POST("getRequestList")
    Observable<CommonApi> getRequestList(@Body String json);

    @POST("acceptRequest")
    Observable<CommonApi> acceptRequest(@Body String json);

    @POST("refuseRequest")
    Observable<CommonApi> refuseRequest(@Body String json);

    @POST("getTrxList")
    Observable<CommonApi> getTrxList(@Body String json);

    @POST("cancelTrx")
    Observable<CommonApi> cancelTrx(@Body String json);

    @POST("modifyAppointTime")
    Observable<CommonApi> modifyAppointTime(@Body String json);

    @POST("approveAppointTimeChange")
    Observable<CommonApi> approveAppointTimeChange(@Body String json);

    @POST("refuseAppointTimeChange")
    Observable<CommonApi> refuseAppointTimeChange(@Body String json);

    @POST("keepPreviousTime")
    Observable<CommonApi> keepPreviousTime(@Body String json);

    @POST("finishDiagnosing")
    Observable<CommonApi> finishDiagnosing(@Body String json);

    @POST("evaluate")
    Observable<CommonApi> evaluate(@Body String json);

    @POST("getTrxDetailInfo")
    Observable<CommonApi> getTrxDetailInfo(@Body String json);

    // profile
    @POST("isProfessionAuth")
    Observable<CommonApi> isProfessionAuth(@Body String json);

    @POST("getProfile")
    Observable<CommonApi> getProfile(@Body String json);

    @POST("changePhoto")
    Observable<CommonApi> changePhoto(@Body String json);

    @POST("getAllCategory")
    Observable<CommonApi> getAllCategory();

    @POST("professionAuth")
    Observable<CommonApi> professionAuth(@Body String json);

    @POST("modifyProfile")
    Observable<CommonApi> modifyProfile(@Body String json);

    @POST("getHospitalList")
    Observable<CommonApi> getHospitalList(@Body String json);

    @POST("getHospitalListBySpell")
    Observable<CommonApi> getHospitalListBySpell(@Body String json);

    @POST("sendSmsCode")
    Observable<CommonApi> sendSmsCode(@Body String json);

    @POST("changeTelephone")
    Observable<CommonApi> changeTelephone(@Body String json);

    // account
    @POST("getUnreadMessages")
    Observable<CommonApi> getUnreadMessages(@Body RequestBody body);

    /**
     * The account endpoints that take RequestBody bypass converters: Retrofit sends such a body
     * exactly as built, with its own content type.
     */
    @POST("getAccountAmount")
    Observable<CommonApi> getAccountAmount(@Body RequestBody body);

    @POST("getAccountIncomeDetailInfo")
    Observable<CommonApi> getAccountIncomeDetailInfo(@Body RequestBody body);

    @POST("getAccountWithdrawDetailInfo")
    Observable<CommonApi> getAccountWithdrawDetailInfo(@Body RequestBody body);

    /**
     * This one takes a String body again, unlike the account reads above it.
     */
    @POST("readMessages")
    Observable<CommonApi> readMessages(@Body String json);

    /**
     * Also a String body, sent the same way as the other JSON calls.
     */
    @POST("vAccountPay")
    Observable<CommonApi> vAccountPay(@Body String json);
}
