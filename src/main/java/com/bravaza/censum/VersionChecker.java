/*
 * A background thread that asks a server for the newest release string and, if that release is
 * newer than the one running, shows a message dialog. canUpdate sends an HTTP GET to the version
 * URL with the application's user agent, reads the whole body as text, parses it into a Version
 * and compares it with CensumProperties.getVersion(). Any exception, such as a bad URI, a network
 * error or a parse failure, is logged at FINE and gives false. An empty response also gives false.
 */
package com.bravaza.censum;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.CharStreams;
import com.bravaza.util.Closers;
import com.bravaza.util.Version;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class VersionChecker extends Thread
{
    private static final Logger LOGGER = Logger.getLogger(VersionChecker.class.getName());
    /**
     * Built once, when the class is initialised, from the configured server address.
     */
    private static final String VERSION_URL = CensumProperties.getCensumServerUrl() + "/censum-download/version";

    private final String versionURL;

    public VersionChecker()
    {
        this(VERSION_URL);
    }

    /**
     * Lets a test point the check at another address.
     */
    @VisibleForTesting
    public VersionChecker(String versionURL)
    {
        this.versionURL = versionURL;
    }

    @Override
    public void run()
    {
        if(canUpdate())
        {
            JTextField text = new JTextField("There is a new version available, please go to http://download.vendor.example/censum-download/");
            JOptionPane.showMessageDialog(null, text);
        }
    }

    @VisibleForTesting
    boolean canUpdate()
    {
        boolean canUpdate = false;
        CloseableHttpClient httpclient = null;
        try
        {
            HttpGet httpget = new HttpGet(new URI(versionURL));
            HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
            httpClientBuilder.setUserAgent(CensumStartupChecks.getUserAgent());
            
            httpclient = httpClientBuilder.build();
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            if(entity == null)
            {
                LOGGER.fine("No response when trying to find the update version");
                // This early return still runs the outer finally, so the client is closed.
                return false;
            }
            Reader in = null;
            try
            {
                in = new InputStreamReader(entity.getContent());
                String body = CharStreams.toString(in);
                Version latestVersion = new Version(body);
                Version currentVersion = CensumProperties.getVersion();
                // Only a strictly newer server version counts; an equal or older one gives false.
                canUpdate = latestVersion.compareTo(currentVersion) > 0;
            }
            finally
            {
                // The reader is closed before the client that produced its stream.
                Closers.closeResource(in, LOGGER);
            }
        }
        catch(Exception e)
        {
            LOGGER.log(Level.FINE, e.getMessage(), e);
            return false;
        }
        finally
        {
            // Runs on every path, including both early returns; httpclient is still null if the
            // failure came before build().
            Closers.closeResource(httpclient, LOGGER);
        }
        return canUpdate;
    }

}
