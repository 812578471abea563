/*
 * Checks that a status built from an error is in FAILED_TO_CONFIGURE mode and keeps both the error
 * and the message it is given.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.config.JalbevanMode
import ai.jalbevan.passiosdk.core.config.JalbevanSDKError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JalbevanStatusFactoryTest {

    @Test
    fun failedStatusCarriesTheErrorAndItsMessage() {
        val context = RuntimeEnvironment.getApplication()
        val error = JalbevanSDKError.LICENSE_KEY_HAS_EXPIRED
        // The message is the error's own string resource, so the last assertion pins that
        // resource's exact wording.
        val status = JalbevanStatusFactory.create(error, context.getString(error.errorRes))
        assertEquals(JalbevanMode.FAILED_TO_CONFIGURE, status.mode)
        assertEquals(error, status.error)
        assertEquals("The licence has expired.", status.debugMessage)
    }
}
