/*
 * Stand-in for the mapper the data-binding compiler generates into every app built with data binding
 * (DataBindingUtil creates it and asks it for the binding of a layout). None of the app's layouts is
 * a data-binding layout (a <layout> root), so as generated for such an app it maps no layout to a
 * binding class: DataBindingUtil.setContentView sets the layout and returns no binding.
 */
package android.databinding;

import android.view.View;

class DataBinderMapper {
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
