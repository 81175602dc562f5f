/*
 * Sends one GET request to the server's ping page with the customer id and product version as
 * query parameters, using the shared user agent. The response is not inspected. Any failure, from
 * building the URI to sending the request, is logged at FINE and swallowed, so the thread ends
 * quietly.
 */
package com.bravaza.censum.phonehome;

import com.bravaza.censum.CensumProperties;
import com.bravaza.censum.CensumStartupChecks;
import com.bravaza.util.Closers;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class PingHomeThread extends Thread {
    private static final Logger LOGGER = Logger.getLogger(PingHomeThread.class.getName());
    private static final String VERSION_PARAM = "version";
    private static final String CUSTOMER_ID_PARAM = "customerId";
    private static final String HOME_URL = CensumProperties.getCensumServerUrl() + "/ping.html";

    @Override
    public void run() {
        CloseableHttpClient httpclient = null;
        try {
            // setParameter replaces any existing value of the same name, so each parameter appears
            // once in the query.
            URI uri = new URIBuilder(HOME_URL)
                    .setParameter(CUSTOMER_ID_PARAM, CensumStartupChecks.getCustomerId())
                    .setParameter(VERSION_PARAM, CensumProperties.getVersionAsString())
                    .build();

            HttpGet httpget = new HttpGet(uri);

            HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
            httpClientBuilder.setUserAgent(CensumStartupChecks.getUserAgent());
            httpclient = httpClientBuilder.build();

            httpclient.execute(httpget);
        } catch (Exception e) {
            LOGGER.log(Level.FINE, "Failed to connect to censum servers", e);
        } finally {
            // Reached on every path; httpclient is still null here if the failure came before the
            // client was built.
            Closers.closeResource(httpclient, LOGGER);
        }
    }
}
