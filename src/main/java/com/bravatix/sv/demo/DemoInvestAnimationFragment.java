/*
 * Plays a looping Lottie animation while sending a PUT to the main domain's cash exercise path
 * with the user's Authorization header and no body. On a 2xx response it sets two static refresh
 * flags and replaces this activity with the simulation result screen. It passes along the corp
 * extra and the boolean result from the response header. Some error classes hand off to the
 * activity's shared handlers; others have empty bodies and leave the animation running.
 */
package com.bravatix.sv.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.network.Netback;
import androidbase.network.Network;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.invest.InvestDirectFragment;
import com.bravatix.sv.business.myaccount.MyAccountFragment;

import javax.annotation.Nullable;

public class DemoInvestAnimationFragment extends AppbaseFragment {

    LottieAnimationView investAnimation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.demo_invest_animation_fragment, null);

        investAnimation = rootView.findViewById(R.id.investAnimation);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The animation is loaded by asset name and loops until this activity finishes.
        investAnimation.setAnimation("2406.json");
        investAnimation.loop(true);
        investAnimation.playAnimation();

        // Sent from onActivityCreated, after onCreateView has set rootView, which res406 passes
        // on.
        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {

                // When the activity is null or finishing, super.handleMessage is skipped, so the
                // message is not processed further here.
                if (appbaseActivity == null || appbaseActivity.isFinishing())
                    return false;

                super.handleMessage(msg);

                return false;
            }

            @Override
            public void res200s(JsonObject header, JsonArray result) {

                // Both are static fields, so the flags outlive this fragment once it navigates
                // away.
                MyAccountFragment.forcedRefresh = true;
                InvestDirectFragment.forcedRefresh = true;

                Intent goToSimulationResult = new Intent();

                // Expects this activity to have been started with extras, since getExtras() is
                // dereferenced directly, and the response header to hold a boolean "result".
                goToSimulationResult.setClass(appbaseActivity, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, DemoInvestSimulationResultFragment.class.getCanonicalName())
                        .putExtra("corp", appbaseActivity.getIntent().getExtras().getString("corp"))
                        .putExtra("result", header.get("result").getAsBoolean());

                startActivity(goToSimulationResult);

                // Closes the animation screen once the result screen has been started.
                appbaseActivity.finish();
            }

            // The 3xx, 4xx, 401 and 5xx handlers are empty, so no navigation happens and the
            // animation keeps looping.
            @Override
            public void res300s(JsonObject header, JsonArray result) {

            }

            @Override
            public void res400s(JsonObject header, JsonArray result) {

            }

            @Override
            public void res406(JsonObject header, JsonArray result) {

                appbaseActivity.showServerResponse_when406(rootView, header, result);
            }

            @Override
            public void res401(JsonObject header, JsonArray result) {

            }

            @Override
            public void res499(JsonObject header, JsonArray result) {
                // A 499 response hands off to the activity's forced sign-out dialog, leaving this
                // screen in place.
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res100s(JsonObject header, JsonArray result) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res500s(JsonObject header, JsonArray result) {

            }

            @Override
            public void res503(JsonObject header, JsonArray result) {
                appbaseActivity.res503_serverUnderstructure(header, result);
            }

            @Override
            public void res505(JsonObject header, JsonArray result) {
                appbaseActivity.res505_forcedUpdate(header, result);
            }
        }, Api.getMainDomain() + "/cash/putUserCashExerciseMine", null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();



    }

    @Override
    public void onBackPressed()
    {
        appbaseActivity.finish();
    }

    @Override
    protected void checkAds() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            checkAds();
        }
    }
}
