/*
 * Fetches synthesized speech for a piece of text from a remote HTTP service and plays the returned
 * MP3 bytes. It posts a form with the text, voice name, speed and an optional language id, signed
 * with an Authorization header from ApiUrlUtil. The HttpPost is kept on the shared SpeechUtil, so
 * a new request first aborts any one still pending there. When run as a task, a failed request
 * makes onPostExecute call SpeechUtil.tryRead with the same text, then dismiss SpeechUtil's
 * progress dialog. requestSpeechDirect sends the same request on the caller's thread and throws
 * instead of reporting failure.
 */
package com.altatro.dict.util;

import android.content.Context;
import android.os.AsyncTask;

import com.altatro.dict.DictionaryManager;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.util.ApiUrlUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class SpeechFetchTask extends AsyncTask<String, Integer, Boolean>
{
    private String text;
    final SpeechUtil speechUtil;

    protected final Boolean requestSpeech(String... params)
    {
        try
        {
            // params are positional: text, voice name, speed, language id. Missing trailing ones
            // default to "0", "0" and none, e.g. {"hello"} sends voiceName=0 and speed=0 with no
            // langid field.
            String voiceName = "0";
            if (params.length > 1)
                voiceName = params[1];

            String speed = "0";
            if (params.length > 2)
                speed = params[2];

            String langid = "";
            if (params.length > 3)
                langid = params[3];

            // Stored so onPostExecute can pass the same text to tryRead; an empty params array
            // throws here and is reported as false.
            this.text = params[0];
            String speechText = this.text;
            // Aborts any request still pending on the shared SpeechUtil before replacing it with
            // this one.
            if (this.speechUtil.httppost != null)
                this.speechUtil.httppost.abort();
            HttpParams httpParameters = new BasicHttpParams();
            // Connect timeout is 3 s and read timeout 5 s; exceeding either throws, so the task
            // returns false.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            List<NameValuePair> parms = new ArrayList<>();
            parms.add(new BasicNameValuePair("txt", speechText));
            parms.add(new BasicNameValuePair("voiceName", voiceName));
            parms.add(new BasicNameValuePair("speed", speed));
            // The langid field is sent only when it is non-empty.
            if (langid != null && langid.length() > 0)
                parms.add(new BasicNameValuePair("langid", langid));
            this.speechUtil.httppost = new HttpPost("https://api.speech.example/api/v2/speech/Speak");
            this.speechUtil.httppost.addHeader("Authorization", ApiUrlUtil.getAuthHeader(new URI("https://api.speech.example/api/v2/speech/Speak")));
            this.speechUtil.httppost.addHeader("User-Agent", TingApi.userAgent);
            this.speechUtil.httppost.setEntity(new UrlEncodedFormEntity(parms, "utf-8"));
            HttpResponse response = httpclient.execute(this.speechUtil.httppost);
            StatusLine status = response.getStatusLine();
            // Any status other than 200 counts as failure.
            if (status.getStatusCode() != 200)
                throw new Exception("Server Error");
            byte[] data = EntityUtils.toByteArray(response.getEntity());
            if (data != null)
            {
                Context context = this.speechUtil.mContext;
                // Playback starts here on the worker thread, before true is returned.
                DictionaryManager.playMp3Bytes(data);
            }
            return true;
        }
        catch (Exception e)
        {
            // Every failure, including an aborted request, collapses to false.
            return false;
        }
    }

    /**
     * SneakyThrows lets the checked exceptions from URI, encoding and execute escape without a
     * throws clause. Callers therefore get the raw exception rather than a false result.
     */
    @SneakyThrows
    public final void requestSpeechDirect(String text, String voiceName, String speed, String langId)
    {
        if (this.speechUtil.httppost != null)
            this.speechUtil.httppost.abort();

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        List<NameValuePair> parms = new ArrayList<>();
        parms.add(new BasicNameValuePair("txt", text));
        parms.add(new BasicNameValuePair("voiceName", voiceName));
        parms.add(new BasicNameValuePair("speed", speed));
        if (langId != null && langId.length() > 0)
            parms.add(new BasicNameValuePair("langid", langId));
        this.speechUtil.httppost = new HttpPost("https://api.speech.example/api/v2/speech/Speak");
        this.speechUtil.httppost.addHeader("Authorization", ApiUrlUtil.getAuthHeader(new URI("https://api.speech.example/api/v2/speech/Speak")));
        this.speechUtil.httppost.addHeader("User-Agent", TingApi.userAgent);
        this.speechUtil.httppost.setEntity(new UrlEncodedFormEntity(parms, "utf-8"));
        HttpResponse response = httpclient.execute(this.speechUtil.httppost);
        StatusLine status = response.getStatusLine();
        if (status.getStatusCode() != 200)
            throw new Exception("Server Error");
        byte[] data = EntityUtils.toByteArray(response.getEntity());
        if (data != null)
        {
            Context context = this.speechUtil.mContext;
            DictionaryManager.playMp3Bytes(data);
        }
    }

    @Override
	protected Boolean doInBackground(String... params) {
		return requestSpeech(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// requestSpeech returns only true or false, never null, so this unboxing cannot throw.
		if (!result.booleanValue())
			this.speechUtil.tryRead(this.text, false, true);
		// The dialog is dismissed on success and failure alike, and errors from dismiss are
		// ignored. The field is then cleared so a later call does not dismiss it again.
		try
		{
			if (this.speechUtil.mProgressDialog != null)
			{
				this.speechUtil.mProgressDialog.dismiss();
				this.speechUtil.mProgressDialog = null;
			}
		}
		catch (Exception e) {
		}
	}

    SpeechFetchTask(SpeechUtil speechUtil)
    {
        this.speechUtil = speechUtil;
    }
}
