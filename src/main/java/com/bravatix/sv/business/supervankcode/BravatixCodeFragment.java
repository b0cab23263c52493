/*
 * Invite-code screen: it shows the signed-in member's code, copies it and shares it, and opens a
 * screen for entering another member's code. A copy click puts the code on the clipboard, builds a
 * long Firebase Dynamic Link locally and shortens it asynchronously. On success it opens a share
 * chooser with a header and store links. Three public static fields are set from outside this
 * class and read on each resume: whether the member has already entered a recommendation, and two
 * reward amounts. The amounts fill the help message, and the invite button appears only when no
 * recommendation was made and both amounts are positive.
 */
package com.bravatix.sv.business.supervankcode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.business.profit.ProfitableDT;
import com.bravatix.sv.business.profit.ProfitableManager;
import com.bravatix.sv.invite.InviteActivity;

/**
 *
 * 추천인 페이지
 *
 */
public class BravatixCodeFragment extends AppbaseFragment {
    /**
     * Starts true, so the invite button stays hidden until outside code sets this to false.
     */
    public static boolean is_already_recommend     = true;     // 추천 클릭 여부
    /**
     * Both reward values must be above zero for the invite button to show.
     */
    public static long    stab0460_value_1 = 0;       // setRecommendMessage 에 사용되는 값
    public static long    stab0460_value_2 = 0;       // setRecommendMessage 에 사용되는 값

    @Override
    protected void checkAds() {

    }

    private View.OnClickListener scf_ast_copy_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the code back from the displayed view, so it is whatever onCreateView set from
            // the signed-in member.
            String user_code_str = ((AutoSetText)(rootView.findViewById(R.id.scf_ast_bravatix_code))).getText().toString();
            ClipboardManager cb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Without a clipboard service nothing is copied and no link is shared.
            if (null == cb) return;

            ClipData clip = ClipData.newPlainText("text/plain", user_code_str);
            cb.setPrimaryClip(clip);

            // Link shortening is asynchronous, so the snackbar appears before the share chooser
            // does.
            shareShortDynamicLink(user_code_str );
            snackbar(R.string.STAB0131);
        }
    };

    private View.OnClickListener scf_ast_invite_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 저장된 초대 코드가 6~7자리면 입력 화면에 넘겨줌
            String user_code = SP.instance.getInvited_UserCodeLength_6_or_7(appbaseActivity);
            // The stored code is passed only when its length is 6 or 7, e.g. a 6-character code is
            // prefilled, while an empty or 8-character one opens the entry screen blank.
            if (6 <= user_code.length() && user_code.length() <= 7) {
                startActivity(new Intent(appbaseActivity, BravatixCodeInviteActivity.class)
                        .putExtra(InviteActivity.INVITE_CODE, user_code));
            } else {
                startActivity(new Intent(appbaseActivity, BravatixCodeInviteActivity.class));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept in the inherited field; the null checks in check_isAlreadyRecommend and
        // setRecommendMessage cover calls made before this runs.
        rootView = inflater.inflate(R.layout.bravatix_code_fragment, null);

        rootView.findViewById(R.id.scf_ast_copy).setOnClickListener(scf_ast_copy_clickListener);
        rootView.findViewById(R.id.scf_ast_invite).setOnClickListener(scf_ast_invite_clickListener);

        ((AutoSetText)rootView.findViewById(R.id.scf_ast_bravatix_code)).setText(appbaseActivity.getSignedMember().getUser_code());

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 초대 보상이 활성 상태면 비활성으로 바꾸고 putUserCashInvitedMine 요청
        if (ProfitableManager.getList().get(ProfitableDT.TYPE.INVITE.NO) != null) {
            // The status is switched to disabled locally before the request, so a later onStart
            // does not send it again while this entry stays disabled. The callback ignores the
            // response.
            if (ProfitableDT.STS.ENABLE == ((ProfitableDT)ProfitableManager.getList().get(ProfitableDT.TYPE.INVITE.NO)).getSts()) {
                ((ProfitableDT)ProfitableManager.getList().get(ProfitableDT.TYPE.INVITE.NO)).setSts(ProfitableDT.STS.DISABLE);
                appbaseActivity.reqProfit(Api.getMainDomain() + "/cash/putUserCashInvitedMine" , new StringBuilder(), view -> {});
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // check_isAlreadyRecommend also rebuilds the message, so the latest static values apply on
        // every resume.
        setRecommendMessage();
        check_isAlreadyRecommend();
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
    }

    /**
     * Builds the long link on the device without a network call, carrying the member code as the
     * invitedby query parameter.
     */
    private String buildDynamicLink(String user_code_str) {
        String path = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setDynamicLinkDomain("links.app.example")
                .setLink(Uri.parse("https://www.app.example/?invitedby=" + user_code_str))
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.example.app")
                                .setAppStoreId("APP_STORE_ID")
                                .build())
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle("ExampleApp")
                                .build())
                .setGoogleAnalyticsParameters(
                        new DynamicLink.GoogleAnalyticsParameters.Builder()
                                .setSource("AndroidApp")
                                .build())
                .buildDynamicLink()
                .getUri().toString();
        LOG.e("path ["+path+"]");

        return path;
    }

    public void shareShortDynamicLink(String user_code_str) {
        // The completion listener is registered with the activity, so Play services drops it when
        // that activity stops.
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLongLink(Uri.parse(buildDynamicLink(user_code_str)))
                .buildShortDynamicLink()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // Failure is only logged, so the user sees the snackbar but no share
                        // sheet.
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            LOG.d("short link : " + shortLink.toString());


                            Intent msg = new Intent();
                            // the text header
                            String header = SRMapper.instance.getStringValue(getContext(), R.string.STAB0634)
                                    .replace("_value_", user_code_str);

                            // The share text is the localized header with "_value_" replaced by
                            // the code, then a Play Store link whose referrer is the code, then
                            // the iOS store link, with blank lines between them.
                            StringBuffer texts = new StringBuffer();
                            texts.append(header)
                                    .append("\n\n")
                                    .append("Android : ").append("https://play.google.com/store/apps/details?id=com.example.app&referrer=").append(user_code_str)
                                    .append("\n\n")
                                    .append("iOS : ").append("https://itunes.apple.com/app/idAPP_STORE_ID");

                            msg.setAction(Intent.ACTION_SEND);
                            msg.putExtra(Intent.EXTRA_TEXT, texts.toString());
                            msg.setType("text/plain");
                            appbaseActivity.startActivity(Intent.createChooser(msg, ""));
                        } else {
                            LOG.d("error : dynamic link failed");
                        }
                    }
                });
    }

    // 친구 초대 버튼 노출 여부 처리
    public void check_isAlreadyRecommend() {
        if (null == rootView) return;
        AutoSetText foo = rootView.findViewById(R.id.scf_ast_invite);

        setRecommendMessage();
        // Example: false, 500 and 1000 shows the button; false with either amount 0, or any true,
        // hides it.
        if (!is_already_recommend && 0 < stab0460_value_1 && 0 < stab0460_value_2) {
            if (null != foo) foo.setVisibility(View.VISIBLE);                        // 친구 초대
        } else {
            if (null != foo) foo.setVisibility(View.GONE);                          // 친구 초대
        }
    }

    private void setRecommendMessage() {
        if (null == rootView) return;
        // Both amounts are locale-formatted before they replace _value1_ and _value2_, and the
        // result goes through Spannabler rather than a plain setText.
        String value1 = LocalizeNumber.withFormat(stab0460_value_1);
        String value2 = LocalizeNumber.withFormat(stab0460_value_2);
        String description = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0460)
                .replace("_value1_", value1)
                .replace("_value2_", value2);

        AutoSetText foo = rootView.findViewById(R.id.scf_ast_help_message);
        if (null != foo) Spannabler.instance.set(foo, description);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible in a pager re-runs onResume by hand, so the message and button refresh
        // without a lifecycle resume.
        if (isVisibleToUser) {
            onResume();
            checkAds();
        }
    }
}
