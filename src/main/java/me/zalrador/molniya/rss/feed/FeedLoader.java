/*
 * Fetches a feed URL over HTTP through a Retrofit interface, passes the response's character
 * stream to a FeedParser and returns the parsed Feed. A response that is not successful becomes a
 * CodedRssException carrying the status code and the error body. I/O failures become
 * RssRuntimeException. The reader is closed on every path through closeQuietly.
 */
package me.zalrador.molniya.rss.feed;

import android.net.Uri;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

import me.zalrador.molniya.rss.error.CodedRssException;
import me.zalrador.molniya.rss.error.RssRuntimeException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public class FeedLoader implements Closeable {

    private final FeedParser parser;
    private final FeedApi api;

    public FeedLoader(FeedParser parser) {
        this.parser = parser;
        // Retrofit requires a base URL, but fetch passes each link through @Url, so an absolute
        // link is requested exactly as given.
        Retrofit adapter = new Retrofit.Builder()
                .baseUrl("http://stub-url.org")
                .build();
        api = adapter.create(FeedApi.class);
    }

    /**
     * Uses SaxFeedParser with the capacities from ParserDefaults.
     */
    public FeedLoader() {
        this(new SaxFeedParser(new ParserDefaults()));
    }

    public Feed load(String link, Charset encoding) throws CodedRssException {
        Reader stream = null;
        try {
            Response<ResponseBody> response = api.fetch(link).execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                stream = body.charStream();
                Feed feed = parser.parse(stream);
                // When the feed declares no link of its own, it takes the requested URL.
                if (feed.getLink() == null) {
                    feed.setLink(Uri.parse(link));
                }
                return feed;
            } else {
                // Reading the error body can itself throw IOException, which the catch below turns
                // into RssRuntimeException.
                throw new CodedRssException(response.code(), response.errorBody().string());
            }
        } catch (IOException e) {
            throw new RssRuntimeException(e);
        } finally {
            closeQuietly(stream);
        }
    }

    @Override
    public void close() {
    }

    /**
     * Returns the close failure instead of throwing it. A null result means the close succeeded or
     * the argument was null.
     */
    public static IOException closeQuietly(Closeable closeable) {
        IOException ioe = null;
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ioe = e;
            }
        }
        return ioe;
    }


    interface FeedApi {
        @GET
        @Headers("User-Agent: Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.101 Safari/537.36")
        Call<ResponseBody> fetch(@Url String url);
    }
}
