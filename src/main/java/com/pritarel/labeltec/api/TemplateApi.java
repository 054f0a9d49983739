package com.pritarel.labeltec.api;

import com.pritarel.labeltec.bean.LabelTemplateVersionBean;
import com.pritarel.labeltec.bean.QueryAppCertificateBean;
import com.pritarel.labeltec.bean.QueryPrinterVersionBean;
import com.pritarel.labeltec.commons.network.DataResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app server's calls, relative to Constant.apiBaseUrl (see RetrofitManager).
 */
public interface TemplateApi {

    /**
     * The newest firmware for a printer model and its paper and print settings.
     */
    @GET("api/printer/version")
    Observable<DataResponse<QueryPrinterVersionBean>> queryPrinterVersion(@Query("language") String language,
                                                                          @Query("model") String model,
                                                                          @Query("paperWidth") String paperWidth,
                                                                          @Query("offsetY") String offsetY,
                                                                          @Query("printDpi") String printDpi);

    /**
     * A fresh app certificate.
     */
    @GET("api/app/certificate")
    Observable<DataResponse<QueryAppCertificateBean>> queryAppCertificate();

    /**
     * The template catalogue's version for a language and the URL of its category file.
     */
    @GET("api/template/version")
    Observable<DataResponse<LabelTemplateVersionBean>> getTemplateVersion(@Query("language") String language);
}
