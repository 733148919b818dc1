/*
 * Pays through the payment adapter after a real login and checks the pay results it reports for no
 * network, a refused order and an unreadable count. A second test checks that after a failed init
 * a payment reports the init failure alone.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class IAPOnlineDorreVikTest {

    @Test
    public void payForProductFailsWithoutNetworkForARefusedOrderAndForACountThatIsNoNumber() throws Exception {
        GameHost host = GameHost.loggedIn("payer1");
        Hashtable<String, String> product = new Hashtable<String, String>();
        product.put("Product_Name", "gold");
        product.put("Product_Price", "0");
        product.put("Product_Count", "1");
        product.put("Server_Id", "1");
        product.put("Role_Name", "hero");

        ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network is saved and then cleared so the adapter sees no connection; it is
        // restored before the next payment.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.iap.payForProduct(product);
        // Result indices include the init and login results that loggedIn already collected, so
        // the three results awaited here are those two plus the first pay result, at index 2.
        host.await(3);
        shadowOf(cm).setActiveNetworkInfo(network);
        // the framework server gives no order for a price of 0
        host.iap.payForProduct(product);
        host.await(4);
        assertEquals(Arrays.asList("pay 3:Network not available!", "pay 1:status error"), host.results.subList(2, 4));
        // an order is given, but the count can't be read
        product.put("Product_Price", "6");
        product.put("Product_Count", "two");
        host.iap.payForProduct(product);
        host.await(5);
        assertEquals("pay 1:java.lang.NumberFormatException: For input string: \"two\"", host.results.get(4));
    }

    @Test
    public void payForProductAfterAFailedInitReportsOnlyTheFailure() throws Exception {
        // An empty DJAppId makes init fail; idle lets its results arrive before the count is
        // taken.
        GameHost host = GameHost.start(GameHost.params(""));
        GameHost.idle();
        int before = host.results.size();
        host.iap.payForProduct(new Hashtable<String, String>());
        GameHost.idle();
        // The empty product map yields just the init failure, with code 1, and no second pay
        // result.
        assertEquals(Arrays.asList("pay 1:SDK init failed"), host.results.subList(before, host.results.size()));
    }
}
