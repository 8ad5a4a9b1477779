/*
 * Maps layout resource ids and layout tag strings to data-binding classes for six layouts.
 * getDataBinder picks the binding class for a layout id and binds it to an inflated view.
 * getLayoutId turns a root view tag back into that same layout id. convertBrIdToString resolves a
 * bindable-property id through a one-entry key table. Unknown ids and tags return null or 0
 * instead of throwing.
 */
package android.databinding;

import android.view.View;

import io.jalrivik.basic.R;
import io.jalrivik.basic.databinding.CheckoutFragmentOrderSummaryTabBinding;
import io.jalrivik.basic.databinding.MyRewardsMainViewBinding;
import io.jalrivik.basic.databinding.MyRewardsRedeemSelectionDialogBinding;
import io.jalrivik.basic.databinding.MyRewardsStatCardItemBinding;
import io.jalrivik.basic.databinding.TemplateConfirmDialogBinding;
import io.jalrivik.basic.databinding.TopicsListViewBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;
  public DataBinderMapperImpl() {
  }
  /**
   * Each case binds a view that is already inflated, using the supplied component. A layout id
   * with no case returns null, so callers must handle a missing binding.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
                    case  R.layout.checkout_fragment_order_summary_tab: {
          return CheckoutFragmentOrderSummaryTabBinding.bind(view, bindingComponent);
        }
                  case  R.layout.my_rewards_main_view: {
          return MyRewardsMainViewBinding.bind(view, bindingComponent);
        }
                  case  R.layout.my_rewards_redeem_selection_dialog: {
          return MyRewardsRedeemSelectionDialogBinding.bind(view, bindingComponent);
        }
                  case  R.layout.my_rewards_stat_card_item: {
          return MyRewardsStatCardItemBinding.bind(view, bindingComponent);
        }
                  case  R.layout.template_confirm_dialog: {
          return TemplateConfirmDialogBinding.bind(view, bindingComponent);
        }
                  case  R.layout.topics_list_view: {
          return TopicsListViewBinding.bind(view, bindingComponent);
        }
        }
    return null;
  }
  /**
   * This multi-root form has no layouts mapped to it, so it returns null for every id and view
   * array.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    return null;
  }
  /**
   * Switches on tag.hashCode() first and then confirms with equals, because different strings can
   * share a hash. A tag whose hash matches but whose text differs breaks out and ends at 0. For
   * example "layout/topics_list_view_0" reaches its case and returns R.layout.topics_list_view,
   * while null or any unlisted tag gives 0.
   */
  public int getLayoutId(String tag) {
        if (tag == null) {
      return 0;
    }
    final int code = tag.hashCode();
    switch(code) {
            case -734418495: {
        if(tag.equals("layout/checkout_fragment_order_summary_tab_0")) {
                    return  R.layout.checkout_fragment_order_summary_tab;
        }
        break;
      }
            case 758487859: {
        if(tag.equals("layout/my_rewards_main_view_0")) {
                    return  R.layout.my_rewards_main_view;
        }
        break;
      }
            case -686422938: {
        if(tag.equals("layout/my_rewards_redeem_selection_dialog_0")) {
                    return  R.layout.my_rewards_redeem_selection_dialog;
        }
        break;
      }
            case -1454944719: {
        if(tag.equals("layout/my_rewards_stat_card_item_0")) {
                    return  R.layout.my_rewards_stat_card_item;
        }
        break;
      }
            case 960221208: {
        if(tag.equals("layout/template_confirm_dialog_0")) {
                    return  R.layout.template_confirm_dialog;
        }
        break;
      }
            case 791483457: {
        if(tag.equals("layout/topics_list_view_0")) {
                    return  R.layout.topics_list_view;
        }
        break;
      }
    }
    return 0;
  }
  public String convertBrIdToString(int id) {
    // The bounds check keeps negative or too-large ids from indexing the array. With only "_all"
    // in the table, id 0 is the only id that yields a name, and every other id gives null.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
    }
    return InnerBrLookup.sKeys[id];
  }
    /**
     * Holds property names indexed by id. As a nested static class it is initialized only when
     * convertBrIdToString first touches sKeys.
     */
    private static class InnerBrLookup {
    static String[] sKeys = new String[]{
            "_all"};
  }
}
