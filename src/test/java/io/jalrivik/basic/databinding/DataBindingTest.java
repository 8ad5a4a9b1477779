/*
 * Inflates six data-binding layouts and checks that each one produces its expected generated
 * binding class with every public final instance field set. Layouts and binding classes are paired
 * by index in two parallel arrays, so an entry added to one array needs its partner at the same
 * position in the other.
 */
package io.jalrivik.basic.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import io.jalrivik.basic.Host;
import io.jalrivik.basic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    /**
     * Each layout inflated through DataBindingUtil as the fragments and adapters call it (in
     * MainActivity's theme) gives its
     * binding class (found through the runtime's DataBinderMapperImpl) with every view field bound.
     */
    @Test
    public void everyBindingLayoutInflatesWithItsViews() throws Exception {
        int[] layouts = {R.layout.checkout_fragment_order_summary_tab, R.layout.my_rewards_main_view,
                R.layout.my_rewards_redeem_selection_dialog, R.layout.my_rewards_stat_card_item,
                R.layout.template_confirm_dialog, R.layout.topics_list_view};
        Class<?>[] bindings = {CheckoutFragmentOrderSummaryTabBinding.class, MyRewardsMainViewBinding.class,
                MyRewardsRedeemSelectionDialogBinding.class, MyRewardsStatCardItemBinding.class,
                TemplateConfirmDialogBinding.class, TopicsListViewBinding.class};
        // Wraps the application context in the app's no-action-bar theme, so theme attributes used
        // by the layouts resolve.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(Host.app(), R.style.AppTheme_NoActionBar));
        for (int i = 0; i < layouts.length; i++) {
            // The new FrameLayout only supplies layout parameters; attachToParent is false, so the
            // root is not added to it.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layouts[i], new FrameLayout(Host.app()), false);
            // The exact class is compared, so a layout that is not bound, or is bound to another
            // class, fails here.
            assertEquals(bindings[i], binding.getClass());
            for (Field field : bindings[i].getFields()) {
                // Only public, final, non-static fields are checked: the view references a
                // generated binding exposes.
                if (Modifier.isFinal(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {
                    // The message names the class and the field, so a failure points at the view
                    // that was left null.
                    assertNotNull(bindings[i].getSimpleName() + "." + field.getName(), field.get(binding));
                }
            }
        }
    }
}
