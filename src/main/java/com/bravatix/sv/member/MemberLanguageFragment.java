/*
 * Shows a screen where the user picks the app's display language from a list that a bound
 * LanguageService provides. When the fragment's activity is created, it shows a loading indicator
 * and binds the service. Once connected, the service is asked for the language list. The list
 * handler builds Language rows, checks the row whose locale matches the first stored
 * StringResourceRealm record, and fills the RecyclerView. Tapping a row moves the check mark, and
 * the header's confirm action either closes the screen when nothing changed or destroys SRMapper
 * and asks the service to download strings for the chosen locale. When the download handler
 * receives code 12, it sends the stored locale to the server for signed-in users, clears saved
 * search data and restarts the app.
 */
package com.bravatix.sv.member;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.language.LanguageService;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.appcommon.dt.SupportedLanguageDT;
import com.bravatix.sv.business.search.SearchStockHistoryRealm;
import com.bravatix.sv.business.search.SearchStockRealm;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * settingLanguageAdatper and settingLayoutManager stay null until the first language list arrives,
 * so the confirm listener checks the adapter for null before reading a selection.
 */
public class MemberLanguageFragment extends AppbaseFragment {
    private RecyclerView mlf_rv;
    private SettingLanguageAdatper settingLanguageAdatper;
    private LinearLayoutManager settingLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.member_language_fragment, null);
        defineHeadDefault();
        // The header gets a back arrow that finishes the host activity, with
        // selectLanguageComplete_listener as the second listener; that field is initialised during
        // construction, so it is already set here.
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.SULA0001, R.string.STAB0081);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, selectLanguageComplete_listener);
        mlf_rv = (RecyclerView) rootView.findViewById(R.id.mlf_rv);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading indicator shown here is hidden only when languageListHandler receives a
        // message; BIND_AUTO_CREATE creates the service if it is not running, and
        // onServiceConnected then requests the list.
        showLoading();
        getActivity().bindService(new Intent(appbaseActivity, LanguageService.class), languageServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns an unmanaged copy of the first StringResourceRealm record, or null. When there is no
     * record or the lookup throws, it first empties both search tables, restarts the app and
     * returns null, so every caller must stop on null.
     */
    private StringResourceRealm getAStringResourceRealm() {
        StringResourceRealm stringResourceRealm = null;
        try {
            Realm realm = Realm.getDefaultInstance();
            try {
                stringResourceRealm = realm.where(StringResourceRealm.class).findFirst();
                if (stringResourceRealm != null) {
                    // The copy is needed because a managed object can no longer be read once the
                    // realm closes in the finally block below.
                    stringResourceRealm = realm.copyFromRealm(stringResourceRealm);
                }
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }

        // 문제가 발생한 거이다!!!
        if (stringResourceRealm == null) {
            // This fallback runs both when no record was found and when the lookup above threw,
            // since stringResourceRealm stays null in either case.
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
                realm.delete(SearchStockHistoryRealm.class);
                realm.delete(SearchStockRealm.class);
                realm.commitTransaction();
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }

            appbaseActivity.restartApp();
            return null;
        }

        return stringResourceRealm;
    }

    /**
     * checkAds does nothing in this screen, so becoming visible has no ad effect here.
     */
    @Override
    protected void checkAds() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // checkAds runs only when the fragment becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            checkAds();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the host activity without applying any checked row.
        appbaseActivity.finish();
    }

    private LanguageService languageService;
    /**
     * On connect, the binder is cast to the local LanguageServiceBinder to reach the service
     * object, and the list request is posted back to languageListHandler; on disconnect, the
     * reference is dropped.
     */
    private ServiceConnection languageServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LanguageService.LanguageServiceBinder binder = (LanguageService.LanguageServiceBinder) service;
            languageService = binder.getService();

            languageService.languageList(languageListHandler);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            languageService = null;
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind Service
        if (languageServiceConnection != null) {
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound, for example if the view is destroyed before binding; that case is only
                // logged as a warning.
                getActivity().unbindService(languageServiceConnection);
            } catch (IllegalArgumentException e) {
                LOG.w(e);
            }
        }
        languageService = null;
    }

    /**
     * Receives the language list from the service. Loading is hidden first, so it clears even when
     * the message or its payload is null. The payload is expected to be an ArrayList of
     * SupportedLanguageDT.
     */
    private Handler languageListHandler = new Handler() {
        @Override
        public void handleMessage(Message inputMessage) {
            hideLoading();
            if (inputMessage == null || inputMessage.obj == null) {
                return;
            }

            ArrayList<Language> languageArrayList = new ArrayList<>();

            ArrayList<SupportedLanguageDT> supportedLanguageDTArray =
                    (ArrayList<SupportedLanguageDT>) inputMessage.obj;

            // A null here means getAStringResourceRealm has already started an app restart, so no
            // list is built.
            StringResourceRealm stringResourceRealm = getAStringResourceRealm();
            if (stringResourceRealm == null) {
                return;
            }

            // Each supported language becomes a row, checked only when its LOCALE equals the
            // stored locale; for example, with a stored "fr" and a list of en, fr, de, only the fr
            // row starts checked.
            for (SupportedLanguageDT supportedLanguageDT : supportedLanguageDTArray) {
                Language language = new Language(supportedLanguageDT);
                if (stringResourceRealm.getLocale().equals(supportedLanguageDT.LOCALE)) {
                    language.setChecked(true);
                } else {
                    language.setChecked(false);
                }

                languageArrayList.add(language);
            }

            // Every list message replaces the adapter and layout manager. The row click listener
            // reads visible positions from settingLayoutManager, so the manager must be set before
            // any row can be tapped.
            settingLanguageAdatper = new SettingLanguageAdatper(languageArrayList);

            settingLayoutManager = new LinearLayoutManager(appbaseActivity);
            mlf_rv.setLayoutManager(settingLayoutManager);
            mlf_rv.setAdapter(settingLanguageAdatper);
            settingLanguageAdatper.notifyDataSetChanged();
        }
    };

    private View.OnClickListener selectLanguageComplete_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no adapter yet or no checked row, confirming just closes the screen.
            Language language = settingLanguageAdatper == null ? null : settingLanguageAdatper.getSelectedLanguage();
            if (language == null || language.getSupportedLanguageDT() == null) {
                appbaseActivity.finish();
                return;
            }

            // The stored locale is read again at confirm time, so the comparison below uses the
            // current record rather than the one used to build the list.
            StringResourceRealm stringResourceRealm = getAStringResourceRealm();

            if (stringResourceRealm == null) {
                // StringResourceRealm 재설정
                appbaseActivity.restartApp();
                return;
            }

            if (stringResourceRealm.getLocale().equals(language.getSupportedLanguageDT().LOCALE)) {
                // 변경을 한것이 없다!
                appbaseActivity.finish();
                return;
            }

            // 언어 변경이 일어나기 때문에, SRMapper Destroy를 시킨다.
            showLoading();
            // Loading stays visible until languageDownloadHandler receives a message. The string
            // download is started on the bound service only after the old SRMapper instance is
            // destroyed.
            SRMapper.instance.destroy();

            languageService.downloadStringResource(language.getSupportedLanguageDT(), languageDownloadHandler);
        }
    };

    /**
     * Handles the result of the string download. Loading is hidden for every message, but only
     * code 12 continues; any other code leaves the screen open. On 12, reqUpdate_locale reads the
     * locale stored at that moment and starts the server update, then both search tables are
     * emptied in one transaction, and then the app restarts.
     */
    private Handler languageDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message inputMessage) {
            hideLoading();

            if (inputMessage.what == 12) {
                // Search, Stock 초기화
                reqUpdate_locale();

                Realm realm = Realm.getDefaultInstance();
                try {
                    realm.beginTransaction();
                    realm.delete(SearchStockHistoryRealm.class);
                    realm.delete(SearchStockRealm.class);
                    realm.commitTransaction();
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }

                appbaseActivity.restartApp();
            }
        }
    };

    /**
     * Caches the three views of a language row: the clickable container, the native language name
     * and the check icon.
     */
    static class SettingLanguageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mli_rl_language;
        TextView mli_tv_native_language_name;
        ImageView mli_iv_check;

        SettingLanguageViewHolder(View v) {
            super(v);
            mli_rl_language = (RelativeLayout) v.findViewById(R.id.mli_rl_language);
            mli_tv_native_language_name = (TextView) v.findViewById(R.id.mli_tv_native_language_name);
            mli_iv_check = (ImageView) v.findViewById(R.id.mli_iv_check);
        }
    }

    /**
     * The checked state lives in the Language objects, not in the views, so any rebind redraws a
     * row from its model.
     */
    private class SettingLanguageAdatper extends RecyclerView.Adapter<SettingLanguageViewHolder> {
        private final ArrayList<Language> languageArrayList;

        private SettingLanguageAdatper(ArrayList<Language> languageArrayList) {
            this.languageArrayList = languageArrayList;
        }

        /**
         * Returns the first checked row, or null when none is checked, such as when the stored
         * locale is absent from the list.
         */
        private Language getSelectedLanguage() {
            for (Language language : this.languageArrayList) {
                if (language.isChecked()) {
                    return language;
                }
            }
            return null;
        }

        /**
         * Shared by every row; the tapped row's Language comes from the tag set in
         * onBindViewHolder. Every row whose LOCALE equals the tapped one becomes checked and all
         * others unchecked, which keeps a single selection as long as locales are distinct.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null || view.getTag() == null) {
                    return;
                }

                Language selectedLanguage = (Language) view.getTag();

                for (Language language : languageArrayList) {
                    if (selectedLanguage.getSupportedLanguageDT().LOCALE.equals(language.getSupportedLanguageDT().LOCALE)) {
                        language.setChecked(true);
                    } else {
                        language.setChecked(false);
                    }
                }

                // languageArrayList 교체한것을 전부 업데이트 시킨다.
                int firstIndex = settingLayoutManager.findFirstVisibleItemPosition();
                int lastIndex = settingLayoutManager.findLastVisibleItemPosition();
                try {
                    settingLanguageAdatper.notifyItemRangeChanged(firstIndex, (lastIndex - firstIndex) + 1);
                } catch (Exception e) {
                    settingLanguageAdatper.notifyDataSetChanged();
                }
            }
        };

        @Override
        public SettingLanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view = LayoutInflater.from(appbaseActivity).inflate(R.layout.member_language_item, null);
            SettingLanguageViewHolder settingLanguageViewHolder = new SettingLanguageViewHolder(view);
            return settingLanguageViewHolder;
        }

        @Override
        public void onBindViewHolder(SettingLanguageViewHolder holder, int position) {
            LOG.d("onBindViewHolder SettingLanguageAdatper position : " + position);
            // getAdapterPosition is -1 when the holder has no current adapter position; the bind
            // is then skipped. Otherwise that position, not the passed one, selects the row.
            if (holder == null || -1 == holder.getAdapterPosition()) {
                return;
            }
            Language language = languageArrayList.get(holder.getAdapterPosition());

            // The tag links the row container to its Language for the shared click listener.
            holder.mli_rl_language.setTag(language);
            holder.mli_rl_language.setOnClickListener(onClickListener);

            holder.mli_tv_native_language_name.setText(language.getSupportedLanguageDT().LANGUAGE);
            // The check icon is shown only for the checked row and removed from layout for the
            // others.
            if (language.isChecked()) {
                holder.mli_iv_check.setVisibility(View.VISIBLE);
            } else {
                holder.mli_iv_check.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when the adapter was built with a null list.
            if (this.languageArrayList == null) {
                return 0;
            }
            return this.languageArrayList.size();
        }
    }

    /**
     * Wraps one SupportedLanguageDT with a mutable checked flag that holds the row's selection;
     * the flag starts false.
     */
    private class Language {
        private final SupportedLanguageDT supportedLanguageDT;
        private boolean checked;

        private Language(SupportedLanguageDT supportedLanguageDT) {
            this.supportedLanguageDT = supportedLanguageDT;
        }

        SupportedLanguageDT getSupportedLanguageDT() {
            return supportedLanguageDT;
        }

        boolean isChecked() {
            return checked;
        }

        void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Sends the stored locale to the server for a signed-in user. An empty or missing
     * authorization skips the call. The locale comes from the first StringResourceRealm record; a
     * PUT is then sent with the Authorization header. Exceptions raised while building or starting
     * the request are logged and not rethrown.
     */
    private void reqUpdate_locale() {
        String authorization = appbaseActivity.getAuthorization();
        if (authorization == null || authorization.length() <= 0) {
            // 로그인 하지 않은 사용자...!
            return;
        }

        String currLocale;
        StringResourceRealm stringResourceRealm;
        Realm realm = Realm.getDefaultInstance();
        try {
            stringResourceRealm = realm.where(StringResourceRealm.class).findFirst();

            // With no stored record, the app is restarted and no request is sent; the finally
            // block still runs on this return.
            if (stringResourceRealm == null) {
                if (realm != null) {
                    realm.close();
                }

                appbaseActivity.restartApp();
                return;
            }

            currLocale = stringResourceRealm.getLocale();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }


        // The body carries only the locale; a stored "fr" gives {"locale":"fr"}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("locale", currLocale);

        try {
            Network.request
                    .byPut(new Netback() {
                        @Override
                        public void res100s(JsonObject jsonResponse, JsonArray jsonData) {
                        }

                        @Override
                        public void res200s(JsonObject jsonResponse, JsonArray jsonData) {
                        }

                        @Override
                        public void res300s(JsonObject jsonResponse, JsonArray jsonData) {
                        }

                        @Override
                        public void res400s(JsonObject jsonResponse, JsonArray jsonData) {
                        }

                        @Override
                        public void res401(JsonObject jsonResponse, JsonArray jsonData) {
                        }

                        @Override
                        public void res406(JsonObject jsonResponse, JsonArray jsonData) {
                        }

                        // Of all the response callbacks, only 499, 503 and 505 act, passing
                        // control to the activity's sign-out dialog, server-maintenance handling
                        // and forced-update handling; every other status is ignored.
                        @Override
                        public void res499(JsonObject jsonResponse, JsonArray jsonData) {
                            appbaseActivity.showForcedSignout_499Dialog();
                        }

                        @Override
                        public void res500s(JsonObject jsonResponse, JsonArray jsonData) {
                        }

                        @Override
                        public void res503(JsonObject jsonResponse, JsonArray jsonData) {
                            appbaseActivity.res503_serverUnderstructure(jsonResponse, jsonData);
                        }

                        @Override
                        public void res505(JsonObject jsonResponse, JsonArray jsonData) {
                            appbaseActivity.res505_forcedUpdate(jsonResponse, jsonData);
                        }
                    }, Api.getMainDomain() + "/user/attributes/locale", new StringBuilder().append(jsonObject.toString()))
                    .setHeader("Authorization", authorization)
                    .start();
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
