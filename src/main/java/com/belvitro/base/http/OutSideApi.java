/*
 * Declares a card-info lookup. Its absolute URL replaces the client's base URL, and the charset,
 * card number and check flag go as query parameters.
 */
package com.belvitro.base.http;

import com.belvitro.base.model.BandInfoMessage;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OutSideApi {

    @GET("https://ccdcapi.alipay.com/validateAndCacheCardInfo.json")
    Flowable<BandInfoMessage> getBankInfo(
            @Query("_input_charset") String _input_charset,
            @Query("cardNo") String cardNo,
            @Query("cardBinCheck") boolean cardBinCheck);

}
