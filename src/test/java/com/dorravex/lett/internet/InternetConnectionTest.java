/*
 * Checks that InternetConnection reports a connection only when its HTTP probe gets status 200,
 * with TestBackend's local server answering; a 503 must read as no connection.
 */
package com.dorravex.lett.internet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorravex.lett.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InternetConnectionTest {

    @Test
    public void probeCountsOnlyHttp200AsInternet() throws Exception {
        TestBackend.answerProbe(200);
        // get blocks until the background task has returned its result.
        assertTrue(new InternetConnection(RuntimeEnvironment.getApplication()).execute().get());

        TestBackend.answerProbe(503);
        assertFalse(new InternetConnection(RuntimeEnvironment.getApplication()).execute().get());
    }
}
