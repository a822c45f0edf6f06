/*
 * Fills a product list through the billing client, shows it with ProductsAdapter in a
 * RecyclerView, and checks that each row shows its product's title and that a tap hands that same
 * SkuDetails object to the callback.
 */
package com.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ProductsAdapterTest {

    @Test
    public void showsTitlesAndATapHandsOverThatProduct() {
        Application app = RuntimeEnvironment.getApplication();
        List<SkuDetails> products = new ArrayList<>();
        // The answer is posted to the main looper, so products stays empty until the looper is
        // idled below; both SKUs are in the catalogue, so two products come back in the requested
        // order.
        BillingClient.newBuilder(app).build().querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setSkusList(Arrays.asList("vrecoveronemonth_.1", "oneyearadsremove_.1")).build(),
                (result, list) -> products.addAll(list));
        shadowOf(Looper.getMainLooper()).idle();

        List<SkuDetails> tapped = new ArrayList<>();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // The callback is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        list.setAdapter(new ProductsAdapter(products, product -> {
            tapped.add(product);
            return Unit.INSTANCE;
        }));
        // The list is not attached to a window, so measure and layout are forced by hand; without
        // them no rows are created and getChildCount would be 0.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);

        assertEquals(2, list.getChildCount());
        // The cast holds because each row the adapter creates is itself a TextView.
        TextView second = (TextView) list.getChildAt(1);
        assertEquals(products.get(1).getTitle(), second.getText().toString());
        second.performClick();
        assertEquals(1, tapped.size());
        assertSame(products.get(1), tapped.get(0));
    }
}
