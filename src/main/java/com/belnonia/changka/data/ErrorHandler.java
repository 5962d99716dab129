/*
 * Shows a snackbar for an error from a network call, choosing the text by the error's type and,
 * for server errors, by their code. Connectivity is checked first, so while the network is down
 * every error gets the same no-network message. Otherwise server codes are matched, and the
 * sign-in code offers an action that calls navigateToLogin. Throwable types not listed produce no
 * snackbar; only their stack trace is printed.
 */
package com.belnonia.changka.data;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.belnonia.changka.R;
import com.belnonia.changka.data.exception.ApiException;
import com.belnonia.changka.data.exception.ServerException;
import com.belnonia.changka.data.net.AppEnvironment;
import com.belnonia.changka.ui.activity.BroadcastControlActivity.BroadcastControlActivity;
import com.belnonia.changka.ui.activity.SelectLoginActivity;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.snackbar.SnackbarUtils;

import retrofit2.adapter.rxjava.HttpException;

public class ErrorHandler {


    public static void handleError(final Throwable throwable,
            final Activity activity, View view) {
        // The snackbar needs an anchor, so without a view the activity window's decor view is
        // used.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        throwable.printStackTrace();

        if (!AppEnvironment.getInstance().isNetworkAvailable()) { //如果网络没连接
            SnackbarUtils.showSnackbar(view, activity.getResources().getString(R.string.no_network));
        } else if (throwable instanceof ServerException) {

            // Cases that return here show their own text or nothing. The default case and the
            // bind-code case break out of the switch and reach the generic snackbar below, which
            // shows the server's message.
            switch (((ServerException) throwable).code) {
                default:
                    break;
                case "1":
                    SnackbarUtils.showSnackbar(view, "");
                    return;
                case "500":
                    // Code 500 is only written to the debug log, and the user sees no snackbar.
                    DebugLog.debug("ERROR CODE 500 : " + ((ServerException) throwable).message);
                    return;
                // The action button restarts the app at the login screen through navigateToLogin.
                case "1000":
                    // -2: show until the user acts on it
                    SnackbarUtils.showSnackbarWithAction(view,
                            activity.getResources().getString(R.string.api_error_code_1000),
                            activity.getResources().getString(R.string.login),
                            -2,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    navigateToLogin(activity);
                                }
                            });
                    return;
                case "544":
                    SnackbarUtils.showSnackbar(view,
                            activity.getString(R.string.api_version_unsupport));
                    return;
                case "1007":
                    SnackbarUtils.showSnackbar(view,
                            ((ServerException) throwable).message);
                    return;
                case "ERR_STB_WRONG_BIND_CODE"://机顶盒绑码错误
                    // The broadcast-control screen's static handler is dereferenced directly, so
                    // it must be set when this code arrives; the generic snackbar follows.
                    BroadcastControlActivity.handler.sendEmptyMessage(1);
                    break;
            }
            SnackbarUtils.showSnackbar(view,
                    ((ServerException) throwable).message);
        } else if (throwable instanceof ApiException) {
            SnackbarUtils.showSnackbar(view, ((ApiException) throwable).message);
        } else if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            // For HTTP failures the exception's own message is shown.
            SnackbarUtils.showSnackbar(view, httpException.getMessage());
        } else if (throwable instanceof JsonSyntaxException) {
            SnackbarUtils.showSnackbar(view, "");
        }

    }

    private static void navigateToLogin(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectLoginActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so the login screen starts
        // as the only activity in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);

    }
}
