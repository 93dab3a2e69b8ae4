/*
 * Checks static lock rules. LockStorage reports the lock on when the stored secret matches the
 * chosen type, and AppLockGuard lets a click through and then blocks the next one within 500 ms.
 */
package lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {

    @Test
    public void lockIsOnOnlyWhenTheSecretOfItsTypeIsStored() {
        LockStorage.savePin("1234");
        // Type 0 stays off even with a PIN saved; type 1 turns on once a pattern is saved, and
        // type 2 follows whether a PIN is stored.
        LockStorage.setLockType(0);
        assertFalse(LockStorage.isLockEnabled());
        LockStorage.setLockType(1);
        assertFalse(LockStorage.isLockEnabled());
        LockStorage.savePattern(new int[]{0, 4, 8, 7});
        assertTrue(LockStorage.isLockEnabled());

        LockStorage.setLockType(2);
        LockStorage.clearPin();
        assertFalse(LockStorage.isLockEnabled());
        LockStorage.savePin("1234");
        assertTrue(LockStorage.isLockEnabled());
    }

    @Test
    public void aClickWithin500msOfTheLastLetThroughIsBlocked() throws InterruptedException {
        // The wait puts any click an earlier test let through more than 500 ms in the past.
        Thread.sleep(500);
        assertFalse(AppLockGuard.isClickBlocked());
        assertTrue(AppLockGuard.isClickBlocked());
        Thread.sleep(500);
        assertFalse(AppLockGuard.isClickBlocked());
    }
}
