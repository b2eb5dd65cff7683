/*
 * Searches many anime, manga, magnet and share-drive sites for a keyword, turns each site's page
 * into a PageResult of SearchItem, and scrapes download details for a chosen result. searchByLink
 * picks a per-site method from how the search link starts, and search routes rule-based searches.
 * getBdyun rewrites a detail link to a download page and reads its title, URL and password. Each
 * site method fetches HTML through HtmlFetcher or JSON through a Retrofit service from the
 * repository manager, parses it with Jsoup selectors inside an RxJava flatMap, and sets hasMore
 * from that site's pagination cues. Many chains add a timeout, a RetryOnError policy or a fallback
 * to another site, and the filters list is shared state read by the methods that drop titles.
 */
package info.quanovan.musicdownload.mvp.model;

import chineseconverter.core.impl.ChineseConverter;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.SearchContract;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.RuleApi;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.MagnetService;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.AnimeApi2;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.mvp.model.entity.HaliItem;
import info.quanovan.musicdownload.mvp.model.entity.YsResult;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.age.AnimeSearchData;
import info.quanovan.musicdownload.mvp.model.entity.huayuan.HuaYuanData;
import info.quanovan.musicdownload.mvp.model.parser.DocumentParser;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.storage.FileStore;
import info.quanovan.musicdownload.util.UrlResolver;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.TextDecoder;
import info.quanovan.musicdownload.util.rx.RetryOnError;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Holds no per-request state apart from filters: each call builds its own Observable.
 * mRepositoryManager, inherited from the MVPArms BaseModel, supplies the Retrofit services used by
 * the JSON-based searches.
 */
public class SearchModel extends BaseModel implements SearchContract.Model {
	/**
	 * Loaded once per instance when the model is constructed, and read by isFilter on every title,
	 * so changes to the stored filters only take effect in a new SearchModel.
	 */
	List<String> filters = FileStore.load();
	
	/**
	 * Built by dependency injection; the repository manager goes to BaseModel, which is where
	 * mRepositoryManager comes from.
	 */
	@Inject
	public SearchModel (IRepositoryManager repositoryManager) {
		super(repositoryManager);
	}
	
	/**
	 * Returns true as soon as any filter word occurs anywhere in the title, using case-sensitive
	 * String.contains. For example, filters ["trailer"] with title "Foo trailer 2" gives true,
	 * while "Foo Trailer" gives false. An empty filter list never filters anything. Only
	 * searchByEacg, searchByXinShijie and searchByYingHua call it.
	 */
	private boolean isFilter (String string) {
		if (StringUtils.isEmpty (filters)) {
			return false;
		}
		for (String filter : filters) {
			if (string.contains (filter)) {
				return true;
			}
		}
		return false;
	}
	
	public static void main (String[] args) throws UnsupportedEncodingException {
		System.out.println (URLDecoder.decode ("<h1 class=\"am-header-title\">\n10-27 14:21:53.396 30533-30766/info.quanovan.musicdownload I/-M-ArmsHttpLog-Response: \u2502           \ufffd\ufffd\ufffd\u013e\ufffd\ufffd\u02f6\ufffd\ufffd\ufffd\n10-27 14:21:53.397 30533-30766/info.quanovan.musicdownload I/-S-ArmsHttpLog-Response: \u2502       </h1>",
				"gb18030"));
	}
	
	/**
	 * Scrapes one result page and maps each cover wrapper to an item. hasMore only means "this
	 * page had any item", so the last page shows up as an empty one. The 10-second timeout sits
	 * after flatMap, so it bounds both download and parse. Any error, that timeout included, goes
	 * to searchByAgeApp with only the host prefix swapped: ageUrl + "/search?query=K" becomes
	 * ageAppUrl + "/search?query=K". That fallback has no timeout of its own.
	 */
	private Observable<PageResult<SearchItem>> searchByAge (String url, int page) {
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (url, page);
					List<SearchItem> tmp = new ArrayList<> ();
					Elements divs = document.select ("div.video_cover_wrapper");
					for (Element div : divs) {
						SearchItem item = new SearchItem ();
						Element anchor = div.selectFirst ("a");
						Element img = anchor.selectFirst ("img");
						// Covers come from the lazy-load attribute data-original and are resolved
						// against ageUrl, so relative paths become absolute.
						item.setCover (UrlResolver.resolve (Api.ageUrl, img.attr ("data-original")));
						item.setLink (anchor.attr ("href").replaceFirst ("^http://", "https://"));
						item.setTitle (anchor.attr ("title"));
						item.setStatus (div.selectFirst ("span").text ().trim ());
						tmp.add (item);
					}
					result.setHasMore (StringUtils.isNotEmpty (tmp));
					result.setResults (tmp);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.onErrorResumeNext ((Throwable e) -> searchByAgeApp (url.replace (Api.ageUrl, Api.ageAppUrl), page));
	}
	
	/**
	 * Reads the same search through the JSON app API instead of HTML. It returns ObservableSource
	 * so it can be handed straight to onErrorResumeNext in searchByAge.
	 */
	private ObservableSource<PageResult<SearchItem>> searchByAgeApp (String url, int page) {
		return mRepositoryManager.obtainRetrofitService (AnimeApi2.class)
				.search (url)
				.flatMap (response -> {
					PageResult<SearchItem> result = new PageResult<> (url, page);
					List<SearchItem> tmp = new ArrayList<> ();
					// hasMore is set only inside this branch; with no videos it keeps whatever
					// value PageResult starts with.
					if (StringUtils.isNotEmpty (response.getData ().getVideos ())) {
						for (AnimeSearchData.AnimeVideo video : response.getData ().getVideos ()) {
							SearchItem item = new SearchItem ();
							item.setTitle (video.getName ());
							item.setTags (video.getTags ());
							item.setCover (UrlResolver.resolve (Api.ageUrl, video.getCover ()));
							item.setStatus (video.getStatus ());
							// Detail links are built from the numeric id, e.g. id 123 gives
							// ageAppUrl + "/detail/123", so later steps receive app-style detail
							// links.
							item.setLink (Api.ageAppUrl + "/detail/" + video.getId ());
							tmp.add (item);
						}
						// Compares the server's current page with its page count: page 3 of 5
						// gives true, and page 5 of 5 gives false.
						result.setHasMore (response.getData ().getConditions ().getPage () < response.getData ()
								.getTotalPage ());
					}
					result.setResults (tmp);
					return Observable.just (result);
				});
	}
	
	/**
	 * Scrapes a share-drive search page into items that carry AliYunInfo (size, file count,
	 * publisher). There is no timeout or retry, so any failure reaches the subscriber directly.
	 */
	private Observable<PageResult<SearchItem>> searchByAli (String url, int page) {
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (url, page);
					List<SearchItem> tmp = new ArrayList<> ();
					Element div = document.selectFirst ("div.search-left-container");
					ArrayList<Element> items = div.select ("div.search-item");
					if (items != null && items.size () > 0) {
						for (Element item : items) {
							SearchItem searchItem = new SearchItem ();
							SearchItem.AliYunInfo info = new SearchItem.AliYunInfo ();
							Element anchor = item.selectFirst ("a");
							searchItem.setLink (Api.aliUrl + anchor.attr ("href"));
							searchItem.setTitle (anchor.selectFirst ("h2").text ());
							// Entries whose title contains "APP版" are skipped before their other
							// fields are read, so they never reach the list.
							if (searchItem.getTitle ().contains ("APP版")) {
								continue;
							}
							info.setSize (item.selectFirst ("div.search-file-size").text ());
							searchItem.setDescription (item.selectFirst ("div.search-des").text ());
							info.setFileCount (item.selectFirst ("div.search-file-num").text ());
							info.setPublisher (item.selectFirst ("div.search-creator").ownText ());
							searchItem.setAliYunInfo (info);
							tmp.add (searchItem);
						}
						
						// More pages are assumed when the last link in the page-number box has a
						// non-empty href; otherwise hasMore is not set in this branch.
						Element pageDiv = div.selectFirst ("div.page-num-box");
						if (pageDiv != null) {
							ArrayList<Element> as = pageDiv.select ("a");
							if (as != null && as.size () > 0) {
								String href = as.get (as.size () - 1).attr ("href");
								if (StringUtils.isNotEmpty (href)) {
									result.setHasMore (true);
								}
							}
						}
						
						result.setResults (tmp);
						return Observable.just (result);
					}
					result.setHasMore (false);
					result.setResults (tmp);
					return Observable.just (result);
				});
	}
	
	/**
	 * Hands the search to a server-side rule API keyed by the rule's type. A non-empty list is
	 * returned whole with hasMore false, so rule searches are single-page. An empty list becomes
	 * an error whose message asks the user to restart the app.
	 */
	private Observable<PageResult<SearchItem>> searchByApi (SearchRule searchRule, String wd, int page) {
		return mRepositoryManager.obtainRetrofitService (RuleApi.class)
				.search (searchRule.getType (), wd, page)
				.flatMap (results -> {
					if (StringUtils.isNotEmpty (results)) {
						SearchItem reason = results.get (0);
						if ("SUCCESS".equals (reason.getStatus ())) {
							PageResult<SearchItem> result = new PageResult<> ();
							result.setResults (results);
							result.setHasMore (false);
							return Observable.just (result);
						} else {
							PageResult<SearchItem> result = new PageResult<> ();
							result.setResults (results);
							result.setHasMore (false);
							return Observable.just (result);
						}
					} else {
						return Observable.error (new Exception ("搜索源错误, 请尝试重启软件~"));
					}
				});
	}
	
	
	/**
	 * Builds a subject search limited to cat=2 with a one-based page. For keyword K (as
	 * StringUtils.encode returns it) and page 0, the URL is bangumiUrl +
	 * "/subject_search/K?cat=2&page=1". A page without ul#browserItemList is treated as an empty,
	 * final page rather than an error.
	 */
	private Observable<PageResult<SearchItem>> searchByBangumi (String link, int page) {
		String keyword = StringUtils.encode (link);
		String url = Api.bangumiUrl + "/subject_search/" + keyword + "?cat=2&page=" + (page + 1);
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (url, page);
					List<SearchItem> tmp = new ArrayList<> ();
					if (document.selectFirst ("ul#browserItemList") == null) {
						result.setHasMore (false);
						result.setResults (tmp);
						return Observable.just (result);
					}
					
					ArrayList<Element> items = document.selectFirst ("ul#browserItemList").select ("li");
					if (items != null && items.size () > 0) {
						for (Element li : items) {
							// List items without an img are skipped before their h3 and p.info are
							// read.
							if (li.selectFirst ("img") == null) {
								continue;
							}
							String cover = li.selectFirst ("img").attr ("src");
							Element h3 = li.selectFirst ("h3");
							Element a = h3.selectFirst ("a");
							SearchItem item = new SearchItem ();
							item.setCover (UrlResolver.resolve (Api.bangumiUrl, cover));
							item.setTitle (a.text ());
							item.setDescription (li.selectFirst ("p.info").text ());
							// The rating line is optional; without it, tags stay unset.
							if (li.selectFirst ("p.rateInfo") != null) {
								item.setTags (li.selectFirst ("p.rateInfo").text ());
							}
							item.setLink (Api.bangumiUrl + a.attr ("href"));
							tmp.add (item);
						}
						
						
						// hasMore follows whether this page yielded any item, so paging stops
						// after the first empty page.
						result.setHasMore (StringUtils.isNotEmpty (tmp));
						result.setResults (tmp);
						return Observable.just (result);
					}
					
					result.setHasMore (false);
					result.setResults (tmp);
					return Observable.just (result);
				});
	}
	
	/**
	 * The site search takes no page parameter, so every page number fetches the same URL. The page
	 * number only reaches DocumentParser, which is chosen by URL and does all the parsing.
	 */
	private Observable<PageResult<SearchItem>> searchByBaozi (String link, int page) {
		String keyword = StringUtils.encode (link);
		String url = Api.baoziUrl + "/search?q=" + keyword;
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					DocumentParser parser = DocumentParser.forUrl (url);
					return Observable.just (parser.parse (document, keyword, page));
				});
	}
	
	/**
	 * Posts the keyword as form field wd to the given search link and parses ul.drama-module. A
	 * 10-second timeout and RetryOnError(1, 1) wrap the whole chain.
	 */
	private Observable<PageResult<SearchItem>> searchByBimi (String link, String keyword, int page) {
		HashMap<String, String> data = new HashMap<> ();
		data.put ("wd", keyword);
		return HtmlFetcher.post (link, data)
				.flatMap (document -> {
					// Without ul.drama-module this line throws, and the error passes through the
					// timeout to retryWhen like any other failure.
					ArrayList<Element> tmp = document.selectFirst ("ul.drama-module").select ("li");
					
					PageResult<SearchItem> result = new PageResult<> (link, page);
					List<SearchItem> list = new ArrayList<> ();
					for (Element item : tmp) {
						Elements elements = item.getElementsByTag ("a");
						Element anchor = elements.first ();
						SearchItem searchItem = new SearchItem ();
						searchItem.setLink (Api.bimiUrl + anchor.attr ("href"));
						String title = anchor.attr ("title");
						Elements imgs = anchor.getElementsByTag ("img");
						String picUrl = imgs.first ().attr ("data-original");
						// Relative cover paths are prefixed with bimiUrl; anything already
						// starting with "http" is kept as is.
						if (!picUrl.startsWith ("http")) {
							picUrl = Api.bimiUrl + picUrl;
						}
						searchItem.setCover (picUrl);
						searchItem.setTitle (title);
						searchItem.setStatus (item.selectFirst ("div.info").selectFirst ("span.fl").text ());
						searchItem.setDescription ("");
						list.add (searchItem);
					}
					result.setResults (list);
					
					// Starts as true, so a failure while reading the pagination leaves paging
					// open. More pages exist unless the class of the parent of the active entry in
					// the second ul.pagination contains "disabled".
					boolean hasMore = true;
					try {
						Element pagination = document.select ("ul.pagination").get (1).selectFirst ("li.active");
						String clazz = pagination.parent ().attr ("class");
						hasMore = !clazz.contains ("disabled");
					} catch (Exception e) {
					}
					
					result.setHasMore (hasMore);
					
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Posts the keyword as form field cl and reads ul#data_list. The result is always a single
	 * page, with hasMore false.
	 */
	private Observable<PageResult<SearchItem>> searchByCL (String link, String keyword, int page) {
		Map<String, String> data = new HashMap<> ();
		data.put ("cl", keyword);
		return HtmlFetcher.post (link, data)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (link, page);
					ArrayList<Element> items = document.selectFirst ("ul#data_list").select ("li");
					List<SearchItem> list = new ArrayList<> ();
					for (Element item : items) {
						SearchItem searchItem = new SearchItem ();
						Element anchor = item.selectFirst ("a");
						searchItem.setLink (Api.clUrl + anchor.attr ("href"));
						// Image paths are resolved against clUrl, while links are simply appended
						// to it, so hrefs need to be site-relative.
						searchItem.setCover (UrlResolver.resolve (Api.clUrl, item.selectFirst ("img").attr ("src")));
						searchItem.setTitle (item.selectFirst ("span.sTit").text ());
						searchItem.setStatus (item.selectFirst ("span.sDes").text ());
						list.add (searchItem);
					}
					result.setHasMore (false);
					result.setResults (list);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Fetches an already built search link and maps each div.module-item. The status is the
	 * anchor's whole text, and the description is the first module-info-item-content. hasMore is
	 * "this page had items".
	 */
	private Observable<PageResult<SearchItem>> searchByDMXQ (String link, String keyword, int page) {
		return HtmlFetcher.get (link)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (link, page);
					ArrayList<Element> contents = document.selectFirst ("div.module-items").select ("div" +
							".module-item");
					List<SearchItem> list = new ArrayList<> ();
					for (Element content : contents) {
						SearchItem item = new SearchItem ();
						Element anchor = content.selectFirst ("a");
						item.setLink (Api.dmxqUrl + anchor.attr ("href"));
						Element img = content.selectFirst ("img");
						String cover = img.attr ("data-original");
						item.setCover (UrlResolver.resolve (Api.dmxqUrl, cover));
						item.setTitle (img.attr ("alt"));
						item.setDescription (content.selectFirst ("div" +
								".module-info-item-content").text ());
						item.setStatus (anchor.text ());
						list.add (item);
					}
					result.setHasMore (StringUtils.isNotEmpty (list));
					result.setResults (list);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Reads a prebuilt list page. When ul.v_list is absent, the result is returned with no list
	 * and no hasMore set, keeping PageResult's defaults. Each item gets a fixed source label as
	 * its description.
	 */
	private Observable<PageResult<SearchItem>> searchByDm84 (String link, int page) {
		return HtmlFetcher.get (link)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (link, page);
					List<SearchItem> list = new ArrayList<> ();
					Element ul = document.selectFirst ("ul.v_list");
					if (ul == null) {
						return Observable.just (result);
					}
					ArrayList<Element> items = ul.select ("div.item");
					for (Element item : items) {
						SearchItem searchItem = new SearchItem ();
						Element anchor = item.selectFirst ("a");
						searchItem.setLink (Api.dm84Url + anchor.attr ("href"));
						// The cover sits in the anchor's lazy-load data-bg attribute, not in an
						// img tag.
						String data_bg = anchor.attr ("data-bg");
						searchItem.setCover (UrlResolver.resolve (Api.dm84Url, data_bg));
						searchItem.setTitle (anchor.attr ("title"));
						searchItem.setStatus (item.selectFirst ("span.desc").ownText ());
						searchItem.setDescription ("来源: DM84");
						list.add (searchItem);
					}
					result.setHasMore (false);
					result.setResults (list);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Parses the page with DocumentParser and, on any error, searches DM84 instead through a built
	 * URL: for keyword K and page 0 that is dm84Url + "/s-K---------1.html". The timeout comes
	 * after onErrorResumeNext, so its 10 seconds cover the first attempt and the fallback
	 * together.
	 */
	private Observable<PageResult<SearchItem>> searchByDmh8 (String link, String keyword, int page) {
		return HtmlFetcher.get (link)
				.flatMap (document -> {
					DocumentParser parser = DocumentParser.forUrl (link);
					return Observable.just (parser.parse (document, keyword, page));
				})
				.onErrorResumeNext (throwable -> {
					return searchByDm84 (Api.dm84Url + "/s-" + keyword + "---------" + (page + 1) + ".html", page);
				})
				.timeout(10,TimeUnit.SECONDS);
	}
	
	/**
	 * Reads an already built search link and takes baseUrl from it, so the same code serves any
	 * host with this page layout. Titles matching filters are dropped, and hasMore is always
	 * false.
	 */
	private Observable<PageResult<SearchItem>> searchByEacg (String link, int page) {
		String baseUrl = UrlUtils.baseUrl (link);
		return HtmlFetcher.get (link)
				.flatMap (document -> {
					ArrayList<Element> tmp = document.selectFirst ("div.fed-main-info")
							.select ("dl.fed-deta-info");
					
					PageResult<SearchItem> result = new PageResult<> (link, page);
					List<SearchItem> list = new ArrayList<> ();
					for (Element item : tmp) {
						Element anchor = item.selectFirst ("a.fed-list-pics");
						String title = item.selectFirst ("h1.fed-part-eone").text ();
						if (isFilter (title)) {
							continue;
						}
						SearchItem searchItem = new SearchItem ();
						String cover = anchor.attr ("data-original");
						// Covers not starting with "http" are prefixed with baseUrl: on a link
						// whose baseUrl is B, "/img/a.jpg" becomes B + "/img/a.jpg".
						if (!cover.startsWith ("http")) {
							cover = baseUrl + cover;
						}
						searchItem.setCover (cover);
						searchItem.setLink (baseUrl + anchor.attr ("href"));
						searchItem.setTitle (title);
						Element remarks = anchor.selectFirst ("span.fed-list-remarks");
						if (remarks != null) {
							searchItem.setStatus (remarks.text ());
						}
						searchItem.setDescription ("来源: 超清备用源");
						list.add (searchItem);
					}
					result.setResults (list);
					result.setHasMore (false);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Appends the keyword as given to search.php, so the caller must pass it already encoded if
	 * that is needed. Returns one page only.
	 */
	private Observable<PageResult<SearchItem>> searchByEmd (String link, int page) {
		String url = Api.emdUrl + "/search.php?searchword=" + link;
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (url, page);
					List<SearchItem> results = new ArrayList<> ();
					ArrayList<Element> items = document.selectFirst ("div.index1").select ("li");
					for (Element item : items) {
						SearchItem searchItem = new SearchItem ();
						Element anchor = item.selectFirst ("a");
						searchItem.setLink (Api.emdUrl + anchor.attr ("href"));
						// Elements.attr returns the attribute of the first img that has it, or an
						// empty string when none does.
						String src = anchor.select ("img").attr ("src");
						searchItem.setCover (UrlResolver.resolve (Api.emdUrl, src));
						searchItem.setTitle (anchor.attr ("title"));
						searchItem.setStatus (item.selectFirst ("span").ownText ());
						results.add (searchItem);
					}
					result.setHasMore (false);
					result.setResults (results);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Percent-encodes the keyword as gb2312 bytes before putting it in the form field searchWord;
	 * if that charset is unsupported, the raw keyword is posted. Returns one page only.
	 */
	private Observable<PageResult<SearchItem>> searchByFengChe (String link, String keyword, int page) {
		Map<String, String> data = new HashMap<> ();
		try {
			keyword = URLEncoder.encode (keyword, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace ();
		}
		data.put ("searchWord", keyword);
		return HtmlFetcher.post (link, data)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (link, page);
					List<SearchItem> results = new ArrayList<> ();
					Elements items = document.select ("li.item");
					for (Element item : items) {
						Element anchor = item.selectFirst ("a.itemtext");
						SearchItem searchItem = new SearchItem ();
						searchItem.setTitle (anchor.text ());
						searchItem.setLink (Api.fengCheUrl + anchor.attr ("href"));
						// The cover is cut out of the inline style, so
						// "background-image:url('/p/a.jpg')" becomes "/p/a.jpg"; a style in any
						// other format passes through unchanged.
						searchItem.setCover (item.selectFirst ("div.imgblock").attr ("style")
								.replace ("background-image:url('", "").replace ("')", ""));
						searchItem.setStatus (item.selectFirst ("div.itemimgtext").text ());
						results.add (searchItem);
					}
					result.setHasMore (false);
					result.setResults (results);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	private Observable<PageResult<SearchItem>> searchByHali (String url, int page) {
		boolean flag = false;
		if (!url.startsWith ("http://")) {
			flag = true;
			url = "http://203.0.113.10:9988/ssszz.php?q=" + url;
		}
		final String link = url;
		final boolean isValidUrl = flag;
		return mRepositoryManager.obtainRetrofitService (RuleApi.class)
				.fetch (url)
				.flatMap (haliItems -> {
					PageResult<SearchItem> result = new PageResult<> (link, page);
					List<SearchItem> list = new ArrayList<> ();
					result.setHasMore (false);
					for (HaliItem haliItem : haliItems) {
						SearchItem item = new SearchItem ();
						if (StringUtils.isEmpty (haliItem.getUrl ())) {
							continue;
						}
						item.setCover (haliItem.getThumb ());
						// For absolute URLs, the part UrlUtils.baseUrl returns is swapped for
						// haliUrl and the path is kept; relative URLs are simply appended to
						// haliUrl.
						if (haliItem.getUrl ().startsWith ("http")) {
							item.setLink (haliItem.getUrl ().replace (UrlUtils.baseUrl (haliItem.getUrl ()), Api.haliUrl));
						} else {
							item.setLink (Api.haliUrl + haliItem.getUrl ());
						}
						item.setTitle (haliItem.getTitle ());
						item.setStatus (haliItem.getLianzaijs ());
						// Keyword searches get a fixed note about the extraction code, while
						// direct links show the item's star field instead.
						if (isValidUrl) {
							item.setDescription ("备用二 | 提取码会自动复制，如果需要解压密码:请输入【halihali.li】");
						} else {
							
							item.setDescription (haliItem.getStar ());
						}
						list.add (item);
					}
					result.setResults (list);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Scrapes a magnet listing with a one-based page in the path, added only after the first page.
	 * Page 0 gives huaYuanUrl + "/topics/list?keyword=K", and page 2 gives
	 * ".../topics/list/page/3?keyword=K". Unlike most methods, the result records the one-based p,
	 * and there is no timeout or retry.
	 */
	private Observable<PageResult<SearchItem>> searchByHuaYuan (String link, int page) {
		int p = page + 1;
		String url = Api.huaYuanUrl + "/topics/list";
		if (p > 1) {
			url += "/page/" + p;
		}
		final String finalUrl = url;
		return HtmlFetcher.get (url + "?keyword=" + link)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (finalUrl, p);
					List<SearchItem> list = new ArrayList<> ();
					Element tbody = document.selectFirst ("tbody");
					// No table body means no results, returned as an empty, final page.
					if (tbody == null) {
						result.setHasMore (false);
						result.setResults (list);
						return Observable.just (result);
					}
					
					boolean hasNext = false;
					for (Element tr : tbody.select ("tr")) {
						SearchItem item = new SearchItem ();
						SearchItem.MagneticInfo info = new SearchItem.MagneticInfo ();
						ArrayList<Element> tds = tr.select ("td");
						// Each row needs at least nine cells: 0 time, 2 title (its last link), 3
						// link, 4 size, 5 seeds, 6 downloads, 7 completions and 8 publisher. A row
						// with fewer cells throws and fails the whole page.
						info.setTime (tds.get (0).ownText ());
						ArrayList<Element> as = tds.get (2).select ("a");
						item.setTitle (as.get (as.size () - 1).text ());
						Element a = tds.get (3).selectFirst ("a");
						item.setLink (a.attr ("href"));
						info.setSize (tds.get (4).text ());
						info.setSeedCount (tds.get (5).text ());
						info.setDownloadCount (tds.get (6).text ());
						info.setCompleteCount (tds.get (7).text ());
						info.setPublisher (tds.get (8).text ());
						item.setMagneticInfo (info);
						list.add (item);
					}
					
					// The pager is the third-to-last div.nav_title; with fewer than three such
					// divs this index throws and the page fails. hasMore is true when any of the
					// pager's links carries the next-page label.
					ArrayList<Element> divs = document.select ("div.nav_title");
					for (Element as : divs.get (divs.size () - 3).select ("a")) {
						if (as.ownText ().contains ("下一頁")) {
							hasNext = true;
						}
					}
					result.setHasMore (hasNext);
					result.setResults (list);
					return Observable.just (result);
				});
	}
	
	/**
	 * Queries a JSON magnet search through MagnetService with the keyword, a one-based page and
	 * the fixed extra arguments "0" and "server1". Items are read only when code is 1 and the list
	 * is non-empty. spare records the source base URL for later steps.
	 */
	private Observable<PageResult<SearchItem>> searchByHuaYuan2 (String link, int page) {
		String url = Api.huaYuan2Url + "/api/acg/search";
		
		final String finalUrl = url;
		return mRepositoryManager.obtainRetrofitService (MagnetService.class)
				.search (url, link, page + 1, "0", "server1")
				.flatMap (resp -> {
					PageResult<SearchItem> result = new PageResult<> (finalUrl, page);
					List<SearchItem> list = new ArrayList<> ();
					if (resp.getCode() == 1 && StringUtils.isNotEmpty (resp.getData ().getSearchData())) {
						for (HuaYuanData.HuaYuanItem item : resp.getData().getSearchData()) {
							SearchItem searchItem = new SearchItem();
							searchItem.setTitle(item.getTitle());
							searchItem.setLink(item.getLink());
							searchItem.setSpare(Api.huaYuan2Url);
							SearchItem.MagneticInfo info = new SearchItem.MagneticInfo();
							info.setSize(item.getSize());
							// The numeric id is stored as a string in completeCount, reusing that
							// field to carry it.
							info.setCompleteCount(String.valueOf(item.getId()));
							info.setTime(item.getDate());
							searchItem.setMagneticInfo(info);
							list.add(searchItem);
						}
					}
					// hasMore is read from the response data even when code is not 1, so
					// resp.getData() must not be null.
					result.setHasMore (resp.getData ().isHasNext ());
					result.setResults (list);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
				
	}
	
	/**
	 * Builds the search URL from the keyword with a one-based page: K and page 0 give jddmUrl +
	 * "/search-K-1-1.htm". The caller passes the keyword, not the link. A missing or empty list
	 * ends paging; otherwise hasMore is true whenever this page had items.
	 */
	private Observable<PageResult<SearchItem>> searchByJDDM (String link, int page) {
		String url = Api.jddmUrl + "/search-" + link + "-1-" + (page + 1) + ".htm";
		
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (url, page);
					List<SearchItem> list = new ArrayList<> ();
					Element ul = document.selectFirst ("ul.list-unstyled");
					
					if (ul == null) {
						result.setHasMore (false);
						result.setResults (list);
						return Observable.just (result);
					}
					
					ArrayList<Element> lis = ul.select ("li");
					
					if (lis == null || lis.size () == 0) {
						result.setHasMore (false);
						result.setResults (list);
						return Observable.just (result);
					}
					for (Element li : lis) {
						SearchItem item = new SearchItem ();
						SearchItem.MagneticInfo info = new SearchItem.MagneticInfo ();
						// All anchors in div.subject are treated as one: Elements.text joins their
						// texts with spaces, and Elements.attr takes the first href found.
						Elements as = li.select ("div.subject").select ("a");
						info.setTime (li.selectFirst ("span.date").text ());
						item.setTitle (as.text ());
						item.setLink (Api.jddmUrl + "/" + as.attr ("href"));
						item.setMagneticInfo (info);
						list.add (item);
					}
					result.setHasMore (StringUtils.isNotEmpty (list));
					result.setResults (list);
					return Observable.just (result);
				});
	}
	
	/**
	 * Searches by keyword (encoded through StringUtils.encode) on a fixed vodsearch path that
	 * takes no page, so every page number fetches the same URL. isGeo only adds a source label,
	 * and searchByLink passes false. A page without the result list returns PageResult defaults.
	 */
	private Observable<PageResult<SearchItem>> searchByKt30 (String link, boolean isGeo, int page) {
		String url = Api.kt30Url + "/vodsearch/-------------.html?wd=" + StringUtils.encode (link);
		
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (url, page);
					
					if (document.selectFirst ("ul.stui-vodlist__media") == null) {
						return Observable.just (result);
					}
					
					ArrayList<Element> items = document.selectFirst ("ul.stui-vodlist__media").select ("li");
					List<SearchItem> list = new ArrayList<> ();
					for (Element li : items) {
						Element anchor = li.selectFirst ("a");
						SearchItem item = new SearchItem ();
						String cover = anchor.attr ("data-original");
						if (!cover.startsWith ("http")) {
							cover = Api.kt30Url + cover;
						}
						item.setCover (cover);
						item.setLink (Api.kt30Url + anchor.attr ("href"));
						item.setTitle (anchor.attr ("title"));
						Element status = anchor.selectFirst ("span.pic-text");
						if (status != null) {
							item.setStatus (status.text ());
						}
						if (isGeo) {
							item.setDescription ("来源: KT源");
						}
						list.add (item);
					}
					result.setResults (list);
					result.setHasMore (false);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Puts the keyword straight into the path, so K gives kuhuiUrl + "/so/wd/K.html". The result
	 * records kuhuiUrl itself rather than the search URL. There is a 10-second timeout but no
	 * retry.
	 */
	private ObservableSource<PageResult<SearchItem>> searchByKuhui (String keyword, int page) {
		String url = Api.kuhuiUrl + "/so/wd/" + keyword + ".html";
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (Api.kuhuiUrl, page);
					List<SearchItem> list = new ArrayList<> ();
					Element div = document.selectFirst ("div.fed-main-info");
					ArrayList<Element> dls = div.select ("dl.fed-list-deta");
					for (Element dl : dls) {
						SearchItem searchItem = new SearchItem ();
						Element a = dl.selectFirst ("a");
						searchItem.setLink (Api.kuhuiUrl + a.attr ("href"));
						String src = a.attr ("data-original");
						searchItem.setCover (UrlResolver.resolve (Api.kuhuiUrl, src));
						searchItem.setTitle (dl.selectFirst ("h3").text ());
						// The status is the remarks span's own text, leaving out the text of
						// nested elements.
						searchItem.setStatus (dl.selectFirst ("span.fed-list-remarks").ownText ());
						searchItem.setDescription ("来源: 酷荟源");
						list.add (searchItem);
					}
					result.setResults (list);
					result.setHasMore (false);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS);
	}
	
	/**
	 * Reads a prebuilt link and takes baseUrl from it for both links and lazy-loaded covers
	 * (data-src). Without div#mdym, the result keeps PageResult defaults; otherwise hasMore is
	 * "this page had items".
	 */
	private Observable<PageResult<SearchItem>> searchByLMM (String url, String keyword, int page) {
		String baseUrl = UrlUtils.baseUrl (url);
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (url, page);
					
					List<SearchItem> list = new ArrayList<> ();
					if (document.selectFirst ("div#mdym") == null) {
						return Observable.just (result);
					}
					Elements items = document.selectFirst ("div#mdym").select ("div.video-img-box");
					for (Element item : items) {
						SearchItem searchItem = new SearchItem ();
						Element anchor = item.selectFirst ("a");
						searchItem.setLink (baseUrl + anchor.attr ("href"));
						searchItem.setCover (UrlResolver.resolve (baseUrl, anchor.selectFirst ("img").attr
								("data-src")));
						searchItem.setTitle (item.selectFirst ("h6.title").text ());
						searchItem.setStatus (anchor.selectFirst ("span.label").text ());
						list.add (searchItem);
					}
					
					result.setHasMore (StringUtils.isNotEmpty (list));
					result.setResults (list);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Fetches a title search whose URL has no page parameter, while the result records page + 1.
	 * Items without an img are skipped, and hasMore is always false.
	 */
	private Observable<PageResult<SearchItem>> searchByLala (String link, int page) {
		int nextPage = page + 1;
		return HtmlFetcher.get (Api.lalaUrl + "/vod-search?title=" + link)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (Api.lalaUrl, nextPage);
					List<SearchItem> list = new ArrayList<> ();
					Element ul = document.selectFirst ("ul.dhss_list");
					if (ul != null) {
						for (Element item : ul.select ("li")) {
							SearchItem searchItem = new SearchItem ();
							Element img = item.selectFirst ("img");
							if (img == null) {
								continue;
							}
							searchItem.setCover (img.attr ("data-original"));
							Element div = item.selectFirst ("div.dhsslb_r");
							Element anchor = div.selectFirst ("a");
							String detailLink = anchor.attr ("href").replace ("www", "m");
							searchItem.setTitle (anchor.attr ("title"));
							searchItem.setLink (detailLink);
							ArrayList<Element> lis = div.select ("li");
							// The last two li elements under div.dhsslb_r hold the description and
							// the status, so each item needs at least two of them.
							searchItem.setDescription (lis.get (lis.size () - 2).text ());
							searchItem.setStatus (lis.get (lis.size () - 1).text ());
							list.add (searchItem);
						}
					}
					result.setHasMore (false);
					result.setResults (list);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS);
	}
	
	/**
	 * Scrapes a magnet table and adds a page parameter only after the first page; page 1, for
	 * example, adds "&page=2". The result records the one-based newP, and there is no timeout or
	 * retry.
	 */
	private Observable<PageResult<SearchItem>> searchByMRDM (String link, int page) {
		int newP = page + 1;
		String url = Api.mrdmUrl + "/search.php?sort_id=0&keyword=" + link;
		if (newP > 1) {
			url += "&page=" + newP;
		}
		final String finalUrl = url;
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (finalUrl, newP);
					List<SearchItem> list = new ArrayList<> ();
					Element body = document.selectFirst ("div.main");
					Element tbody = body.selectFirst ("tbody");
					if (tbody == null) {
						result.setHasMore (false);
						result.setResults (list);
						return Observable.just (result);
					}
					
					ArrayList<Element> trs = tbody.select ("tr");
					// A single row with a single cell is treated as the no-results row and ends
					// paging.
					if (trs == null || (trs.size () == 1 && trs.get (0).select ("td").size () == 1)) {
						result.setHasMore (false);
						result.setResults (list);
						return Observable.just (result);
					}
					
					for (Element tr : trs) {
						SearchItem item = new SearchItem ();
						SearchItem.MagneticInfo info = new SearchItem.MagneticInfo ();
						ArrayList<Element> tds = tr.select ("td");
						// The eighth cell is read before the link check, so every row needs at
						// least eight cells. Cell 1 holds two links (first the download link, then
						// the title), followed by 2 size, 3 seeds, 4 downloads, 5 completions, 6
						// publisher and 7 time.
						info.setTime (tds.get (7).ownText ());
						ArrayList<Element> aList = tds.get (1).select ("a");
						if (aList == null || aList.size () == 0) {
							continue;
						}
						item.setTitle (aList.get (1).text ());
						item.setLink (aList.get (0).attr ("href"));
						info.setSize (tds.get (2).text ());
						info.setSeedCount (tds.get (3).text ());
						info.setDownloadCount (tds.get (4).text ());
						info.setCompleteCount (tds.get (5).text ());
						info.setPublisher (tds.get (6).text ());
						item.setMagneticInfo (info);
						list.add (item);
					}
					
					boolean hasMore = StringUtils.isNotEmpty (list);
					result.setHasMore (hasMore);
					result.setResults (list);
					return Observable.just (result);
				});
	}
	
	/**
	 * Like the other parser-based searches, this only builds the URL, from the encoded title and a
	 * one-based page, and leaves parsing to DocumentParser.forUrl(url).
	 */
	private Observable<PageResult<SearchItem>> searchByMangabz (String link, int page) {
		String keyword = StringUtils.encode (link);
		String url = Api.mangabzUrl + "/search?title=" + keyword + "&page=" + (page + 1);
		
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					DocumentParser parser = DocumentParser.forUrl (url);
					return Observable.just (parser.parse (document, keyword, page));
				});
	}
	
	/**
	 * Puts the encoded keyword and a one-based page into the path: K and page 0 give manhuaLaUrl +
	 * "/manhua/so/K/1.html". The page is then parsed by DocumentParser.
	 */
	private Observable<PageResult<SearchItem>> searchByManhuaLa (String link, int page) {
		String keyword = StringUtils.encode (link);
		String url = Api.manhuaLaUrl + "/manhua/so/" + keyword + "/" + (page + 1) + ".html";
		
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					DocumentParser parser = DocumentParser.forUrl (url);
					return Observable.just (parser.parse (document, keyword, page));
				});
	}
	
	/**
	 * Reads a prebuilt link and maps each div.cell in div.blockcontent1. The title comes from the
	 * img alt, the cover is resolved against ntUrl, and each item gets a fixed source tag. hasMore
	 * is "this page had items".
	 */
	private Observable<PageResult<SearchItem>> searchByNT (String url, int page) {
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (url, page);
					List<SearchItem> tmp = new ArrayList<> ();
					Element block = document.selectFirst ("div.blockcontent1");
					Elements cells = block.select ("div.cell");
					for (Element cell : cells) {
						SearchItem item = new SearchItem ();
						Element anchor = cell.selectFirst ("a");
						Element img = anchor.selectFirst ("img");
						String cover = img.attr ("src");
						item.setTitle (img.attr ("alt"));
						item.setLink (Api.ntUrl + anchor.attr ("href"));
						item.setTags ("来源:" + "ntyou");
						item.setCover (UrlResolver.resolve (Api.ntUrl, cover));
						item.setStatus (anchor.selectFirst ("span").text ().trim ());
						tmp.add (item);
					}
					result.setHasMore (StringUtils.isNotEmpty (tmp));
					result.setResults (tmp);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * When nicotvUseMirror is set, the link's nicotvUrl prefix is swapped for the mirror, and item
	 * links are built on the mirror too, so the fetched page and item links share one host. Items
	 * are gathered from every div.container that has li.col-md-2, and hasMore follows the presence
	 * of a#ff-next.
	 */
	private Observable<PageResult<SearchItem>> searchByNicotv (String url, int page) {
		if (Api.nicotvUseMirror) {
			url = url.replace (Api.nicotvUrl, Api.nicotvMirrorUrl);
		}
		final String finalLink = url;
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (finalLink, page);
					List<SearchItem> tmp = new ArrayList<> ();
					Elements div = document.select ("div.container");
					for (Element e : div) {
						ArrayList<Element> lis = e.select ("li.col-md-2");
						if (StringUtils.isEmpty (lis)) {
							continue;
						}
						for (Element li : lis) {
							SearchItem item = new SearchItem ();
							item.setTitle (li.select ("h2").text ());
							item.setLink ((Api.nicotvUseMirror ? Api.nicotvMirrorUrl : Api.nicotvUrl) + li.select
									("a").attr ("href"));
							item.setCover (li.select ("img").attr ("data-original"));
							item.setStatus (li.selectFirst ("span.continu").text ().trim ());
							tmp.add (item);
						}
					}
					result.setHasMore (document.selectFirst ("a#ff-next") != null);
					result.setResults (tmp);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Turns each search wrapper into one item per a.open button, marked as a pan-search item and
	 * given the extraction code from data-code. The link is psUrl + "/open/" + data-id + "/" +
	 * data-url. Returns one page only, with no timeout.
	 */
	private Observable<PageResult<SearchItem>> searchByPS (String link, String keyword, int page) {
		return HtmlFetcher.get (link)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (link, page);
					List<SearchItem> list = new ArrayList<> ();
					Element div = document.selectFirst ("div#Search-item");
					
					ArrayList<Element> wrappers = null;
					if (div != null) {
						wrappers = div.select ("div.wrapper");
					}
					if (wrappers == null || wrappers.size () <= 0) {
						result.setHasMore (false);
						result.setResults (list);
						return Observable.just (result);
					}
					for (Element wrapper : wrappers) {
						String cover = wrapper.selectFirst ("img.vod-img") != null ? wrapper.selectFirst
								("img.vod-img").attr ("src") : "";
						String title = wrapper.selectFirst ("a").text ();
						ArrayList<Element> opens = wrapper.select ("a.open");
						ArrayList<Element> tips = wrapper.select ("div.atips");
						for (int i = 0; i < opens.size (); i++) {
							SearchItem item = new SearchItem ();
							item.setPanSou (true);
							item.setCover (cover);
							item.setTitle (title);
							item.setLink (Api.psUrl + "/open/" + opens.get (i).attr ("data-id") + "/" + opens.get (i)
									.attr ("data-url"));
							item.setExtractCode (opens.get (i).attr ("data-code"));
							// With one button, the description is tip 1. Otherwise, button i uses
							// tip (i + 1) * 2 when it exists: i = 0 reads tip 2 and i = 1 reads
							// tip 4, and a missing tip leaves the description unset.
							if (opens.size () == 1) {
								item.setDescription (tips.get (1).selectFirst ("a").text ());
							} else if (tips.size () > (i + 1) * 2) {
								item.setDescription (tips.get ((i + 1) * 2).selectFirst ("a").text ());
							}
							list.add (item);
						}
					}
					result.setHasMore (false);
					result.setResults (list);
					return Observable.just (result);
				});
	}
	
	/**
	 * Maps each div.module-card-item with the same fields as searchByDMXQ. A page without
	 * div.module-items yields no items, and hasMore is whether any items were found.
	 */
	private Observable<PageResult<SearchItem>> searchBySFUN (String link, String keyword, int page) {
		return HtmlFetcher.get (link)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (link, page);
					List<SearchItem> list = new ArrayList<> ();

					if (document.selectFirst ("div.module-items") != null) {
						ArrayList<Element> contents = document.selectFirst ("div.module-items").select ("div" +
								".module-card-item");
						for (Element content : contents) {
							content.select ("div.module-card-item-class").text ();
							SearchItem item = new SearchItem ();
							Element anchor = content.selectFirst ("a");
							item.setLink (Api.sfunUrl + anchor.attr ("href"));
							Element img = content.selectFirst ("img");
							String cover = img.attr ("data-original");
							item.setCover (UrlResolver.resolve (Api.sfunUrl, cover));
							item.setTitle (img.attr ("alt"));
							item.setDescription (content.selectFirst ("div" +
									".module-info-item-content").text ());
							item.setStatus (anchor.text ());
							list.add (item);
						}
					}

					// an empty first page throws so that the request is retried
					if (page == 0 && list.size () == 0) {
						list.get (1);
					}
					result.setHasMore (StringUtils.isNotEmpty (list));
					result.setResults (list);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Appends the keyword to the search URL as given and returns one page only, with hasMore
	 * false.
	 */
	private Observable<PageResult<SearchItem>> searchBySusou (String link, int page) {
		String url = Api.susouUrl + "/so/?wd=" + link;
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (url, page);
					ArrayList<Element> items = document.selectFirst ("div.searchlilst").select ("li");
					List<SearchItem> list = new ArrayList<> ();
					for (Element li : items) {
						SearchItem item = new SearchItem ();
						Element anchor = li.selectFirst ("a");
						item.setLink (Api.susouUrl + anchor.attr ("href"));
						String src = anchor.attr ("data-original");
						if (src.startsWith ("//")) {
							src = "http:" + src;
						}
						item.setCover (src);
						item.setTitle (anchor.attr ("title"));
						item.setDescription (li.selectFirst ("span.list-remarks").ownText ());
						item.setTags (li.selectFirst ("p").ownText ());
						list.add (item);
					}
					result.setHasMore (false);
					result.setResults (list);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Default route for links that no other site method claims; parsing is left to
	 * DocumentParser.forUrl(link). A link ending in "search_error" gets, with no network call, a
	 * one-item result whose title asks the user to delete and re-add the source.
	 */
	private Observable<PageResult<SearchItem>> searchByWebParse (String link, String keyword, int page) {
		if (link.endsWith ("search_error")) {
			PageResult<SearchItem> result = new PageResult<> (link, page);
			// Double-brace initialisation: an anonymous ArrayList subclass whose initialiser adds
			// the single message item.
			result.setResults (new ArrayList<SearchItem> () {
				{
					SearchItem item = new SearchItem ();
					item.setTitle ("该搜索源已过期，请删除后重新添加!");
					add (item);
				}
			});
			return Observable.just (result);
		}
		return HtmlFetcher.get (link)
				.flatMap (document -> {
					DocumentParser parser = DocumentParser.forUrl (link);
					return Observable.just (parser.parse (document, keyword, page));
				})
				.timeout(8,TimeUnit.SECONDS)
				.onErrorResumeNext (throwable -> {
					throwable.printStackTrace ();
					// The 8-second timeout sits before this handler, so a slow site also lands
					// here. Only links on yhdmUrl have a mirror: the recursive call rewrites the
					// prefix and applies the same rules to the new link. Every other error is
					// passed on.
					if (link.startsWith(Api.yhdmUrl)) {
						return searchByWebParse (link.replace (Api.yhdmUrl, Api.yhdmMirrorUrl), keyword, page);
					}
					return Observable.error(throwable);
				});
	}
	
	/**
	 * Builds the search URL from the encoded keyword and a one-based page, then parses div.list
	 * items into magnet entries; searchByZero also uses it as its fallback. The spans in div.other
	 * give time (0), publisher (1) and size (2), so each item needs three.
	 */
	private Observable<PageResult<SearchItem>> searchByXFDM (String keyword, int page) {
		String url = Api.xfdmUrl + "/search.php?keyword=" + StringUtils.encode (keyword) + "&page=" + (page + 1);
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (url, page);
					List<SearchItem> list = new ArrayList<> ();
					Element div = document.selectFirst ("div.main");
					Element listElements = div.selectFirst ("div.list");
					if (listElements == null) {
						result.setHasMore (false);
						result.setResults (list);
						return Observable.just (result);
					}
					ArrayList<Element> items = listElements.select ("div.item");
					if (items == null) {
						result.setHasMore (false);
						result.setResults (list);
						return Observable.just (result);
					}
					for (Element item : items) {
						SearchItem searchItem = new SearchItem ();
						SearchItem.MagneticInfo info = new SearchItem.MagneticInfo ();
						searchItem.setTitle (item.selectFirst ("a.name-text").text ());
						Element other = item.selectFirst ("div.other");
						ArrayList<Element> spans = other.select ("span");
						info.setTime (spans.get (0).ownText ());
						info.setPublisher (spans.get (1).text ());
						Element seedDown = item.selectFirst ("div.seed-down");
						String href = seedDown.selectFirst ("a").attr ("href");
						// Relative download links are prefixed with xfdmUrl, while absolute ones
						// are kept.
						if (!href.startsWith ("http")) {
							href = Api.xfdmUrl + href;
						}
						searchItem.setLink (href);
						info.setSize (spans.get (2).text ());
						searchItem.setMagneticInfo (info);
						list.add (searchItem);
					}
					// More pages exist only when the el-pager has a next button that contains a
					// link.
					Element pager = document.selectFirst ("ul.el-pager");
					if (pager == null) {
						result.setHasMore (false);
					} else {
						Element next = pager.selectFirst ("button.btn-next");
						if (next == null) {
							result.setHasMore (false);
						} else {
							result.setHasMore (next.selectFirst ("a") != null);
						}
					}
					result.setResults (list);
					return Observable.just (result);
				});
	}
	
	private Observable<PageResult<SearchItem>> searchByXinShijie (String url, int page) {
		boolean flag = false;
		if (!url.startsWith ("http://") && !url.startsWith ("https://")) {
			flag = true;
			url = Api.xinShijieUrl + "/search?keyword=" + url;
		}
		final String finalLink = url;
		final boolean isValidUrl = flag;
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					Element mlist = document.selectFirst ("div.main");
					if (mlist == null) {
						return Observable.error (new Exception ("main is null"));
					}
					Element dhnew = mlist.selectFirst ("div.dhnew");
					if (dhnew == null) {
						return Observable.error (new Exception ("dhnew is null"));
					}
					ArrayList<Element> items = dhnew.select ("li");
					PageResult<SearchItem> result = new PageResult<> (finalLink, page);
					List<SearchItem> list = new ArrayList<> ();
					for (Element item : items) {
						Elements anchors = item.getElementsByTag ("a");
						Element a = anchors.first ();
						String title = a.attr ("title");
						if (isFilter (title)) {
							continue;
						}
						SearchItem searchItem = new SearchItem ();
						String src = a.selectFirst ("img").attr ("src");
						if (!src.startsWith ("http")) {
							src = "http:" + src;
						}
						searchItem.setCover (src);
						searchItem.setLink (Api.xinShijieUrl + a.attr ("href"));
						searchItem.setTitle (title);
						// The status is the text of the item's last anchor, while the title and
						// link come from its first.
						searchItem.setStatus (anchors.last ().text ());
						if (isValidUrl) {
							searchItem.setDescription ("备用一 | 百度云提取码会自动复制！");
						}
						list.add (searchItem);
					}
					result.setResults (list);
					try {
						// hasMore is true when the second-to-last pager link reads the next-page
						// label. If the pager is missing or has fewer than two links, the
						// exception leaves hasMore unset.
						ArrayList<Element> as = document.selectFirst ("div.pagelist").select ("a");
						result.setHasMore (as.get (as.size () - 2).text ().equals ("下一页"));
					} catch (Exception e) {
					}
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS);
	}
	
	/**
	 * Scrapes div#res_list into AliYunInfo items, with no timeout or retry. Entries without
	 * div.detail-wrap are skipped, and span.em gives the file count (0) and then the size (1).
	 */
	private Observable<PageResult<SearchItem>> searchByYS (String url, int page) {
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (url, page);
					List<SearchItem> list = new ArrayList<> ();
					Element res_list = document.selectFirst ("div#res_list");
					ArrayList<Element> divs = res_list.select ("div.resource-item");
					if (divs != null && divs.size () > 0) {
						for (Element div : divs) {
							Element detailDiv = div.selectFirst ("div.detail-wrap");
							if (detailDiv == null) {
								continue;
							}
							SearchItem item = new SearchItem ();
							SearchItem.AliYunInfo info = new SearchItem.AliYunInfo ();
							Element anchor = div.selectFirst ("a");
							item.setLink (Api.ysUrl + "/" + anchor.attr ("href"));
							item.setTitle (anchor.text ());
							item.setDescription (detailDiv.text ());
							ArrayList<Element> spans = div.select ("span.em");
							info.setSize (spans.get (1).text ());
							info.setFileCount (spans.get (0).text ());
							item.setAliYunInfo (info);
							list.add (item);
						}
						
						result.setHasMore (StringUtils.isNotEmpty (list));
						result.setResults (list);
						return Observable.just (result);
					}
					result.setHasMore (false);
					result.setResults (list);
					return Observable.just (result);
				});
	}
	
	/**
	 * Fetches the raw HTTP response so its body can be passed through TextDecoder before Gson
	 * parses it into YsResult. Only a 200 answer that contains result items is used; anything else
	 * gives an empty, final page. The body string is read once here.
	 */
	private Observable<PageResult<SearchItem>> searchByYS2 (String url, int page) {
		return mRepositoryManager.obtainRetrofitService (RuleApi.class)
				.fetchRaw (url)
				.flatMap (resp -> {
					PageResult<SearchItem> result = new PageResult<> (url, page);
					List<SearchItem> list = new ArrayList<> ();
					if (resp.code () == 200) {
						String json = TextDecoder.decode (resp.body ().string ());
						YsResult ysResult = new Gson ().fromJson (json, YsResult.class);
						if (ysResult.getResult () != null && StringUtils.isNotEmpty (ysResult.getResult ()
								.getItems ())) {
							for (YsResult.YsItem ysItem : ysResult.getResult ().getItems ()) {
								// Titles containing any of these marker strings are skipped. The
								// check runs on the raw title, before the <em> tags are stripped.
								if (ysItem.getTitle ().contains ("strong") || ysItem.getTitle ().contains ("AI绘图")
										|| ysItem.getTitle ().contains ("莆田潮牌") || ysItem.getTitle ().contains ("APP版")
										|| ysItem.getTitle ().contains ("资源帮")) {
									continue;
								}
								SearchItem item = new SearchItem ();
								SearchItem.AliYunInfo info = new SearchItem.AliYunInfo ();
								item.setLink (ysItem.getPage_url ());
								// The <em> tags are removed from the title, and the same is done
								// below for each content entry's title and format.
								item.setTitle (ysItem.getTitle ().replace ("<em>", "").replace ("</em>", ""));
								String desp = "";
								// The description lists at most five content entries, each written
								// as "title-format", plus "-size" when the size string is at most
								// ten characters. A newline follows each entry except the last one
								// written. With seven entries, entries 0 to 4 are written,
								// newlines come after 0 to 3, and the loop breaks at 4. With three
								// entries, newlines come after 0 and 1 only.
								for (int i = 0; i < ysItem.getContent ().size (); i++) {
									YsResult.YsContent ysContent = ysItem.getContent ().get (i);
									String t = ysContent.getTitle ().replace ("<em>", "").replace ("</em>", "");
									String format = ysContent.getGeshi ().replace ("<em>", "").replace ("</em>", "");
									desp += t + "-";
									// A "folder" format is shown with a localised folder label.
									if (format.equals ("folder")) {
										format = "文件夹";
									}
									desp += format + (ysContent.getSize ().length () > 10 ? "" : "-" + ysContent.getSize ());
									if (i < 4 && i != ysItem.getContent ().size () - 1) {
										desp += "\n";
									}
									if (i == 4) {
										break;
									}
								}
								item.setDescription (desp);
								// The AliYunInfo fields are reused here: size carries the insert
								// time and fileCount carries the availability time.
								info.setSize (ysItem.getInsert_time ());
								info.setFileCount (ysItem.getAvailable_time ());
								item.setAliYunInfo (info);
								list.add (item);
							}
							result.setResults (list);
							result.setHasMore (StringUtils.isNotEmpty (list));
							return Observable.just (result);
						}
					}
					
					result.setHasMore (false);
					result.setResults (list);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Reads the second div.list of a prebuilt page and maps each li, taking the cover from the
	 * inline background style and resolving it against yhdmUrl.
	 */
	private Observable<PageResult<SearchItem>> searchByYhdmP (String url, int page) {
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (url, page);
					List<SearchItem> list = new ArrayList<> ();
					ArrayList<Element> divs = document.select ("div.list");
					if (divs != null && divs.size () >= 2) {
						Element list2 = divs.get (1);
						ArrayList<Element> items = list2.select ("li");
						for (Element item : items) {
							SearchItem searchItem = new SearchItem ();
							Element anchor = item.selectFirst ("a.itemtext");
							searchItem.setLink (Api.yhdmUrl + anchor.attr ("href"));
							String cover = item.selectFirst ("div.imgblock").attr ("style").replace ("background" +
									"-image:url('", "").replace ("')", "");
							searchItem.setCover (UrlResolver.resolve (Api.yhdmUrl, cover));
							searchItem.setTitle (anchor.text ());
							searchItem.setDescription (item.selectFirst ("div" +
									".itemimgtext").ownText ());
							list.add (searchItem);
						}
					}
					
					// hasMore is true when the last pager link carries the last-page label. Any
					// exception, such as a missing div.pages, sets it to true, while an empty link
					// list leaves it unset.
					try {
						Element pages = document.selectFirst ("div.pages");
						ArrayList<Element> as = pages.select ("a");
						if (StringUtils.isNotEmpty (as)) {
							result.setHasMore (as.get (as.size () - 1).text ().contains ("尾页"));
						}
					} catch (Exception e) {
						result.setHasMore (true);
					}
					result.setResults (list);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Maps each div.am-gallery-item to a link, a lazy-loaded cover (data-original), a title from
	 * the h3 and a description from the first div. Filtered titles are dropped.
	 */
	private Observable<PageResult<SearchItem>> searchByYingHua (String url, int page) {
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					ArrayList<Element> items = document.select ("div.am-gallery-item");
					PageResult<SearchItem> result = new PageResult<> (url, page);
					List<SearchItem> list = new ArrayList<> ();
					for (Element item : items) {
						Elements as = item.getElementsByTag ("a");
						Element a = as.first ();
						String title = a.getElementsByTag ("h3").first ().text ();
						if (isFilter (title)) {
							continue;
						}
						SearchItem searchItem = new SearchItem ();
						searchItem.setLink (Api.yingHuaUrl + a.attr ("href"));
						searchItem.setCover (a.getElementsByTag ("img").first ().attr ("data-original"));
						searchItem.setTitle (title);
						searchItem.setDescription (a.getElementsByTag ("div").first ().text ());
						list.add (searchItem);
					}
					result.setResults (list);
					// More pages exist when the next-page list entry holds a link with an href.
					Element pagelist = document.selectFirst ("li.am-pagination-next");
					if (pagelist == null) {
						result.setHasMore (false);
					} else {
						Element a = pagelist.selectFirst ("a[href]");
						result.setHasMore (a != null);
					}
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Called for links on both yingHuaUrl and yingHua2Url; covers and links are built from
	 * yingHuaUrl in both cases. The page needs at least two div.list blocks and a div.pages block,
	 * otherwise it throws and retryWhen takes over.
	 */
	private Observable<PageResult<SearchItem>> searchByYingHua2 (String url, int page) {
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					ArrayList<Element> ul = document.select ("div.list").get (1).select ("li.item");
					PageResult<SearchItem> result = new PageResult<> (url, page);
					List<SearchItem> list = new ArrayList<> ();
					for (Element li : ul) {
						SearchItem searchItem = new SearchItem ();
						// The item's last anchor carries the title and the link.
						Element anchor = li.select ("a").last ();
						String cover = li.selectFirst ("div.imgblock").attr ("style").replace ("background-image" +
								":url('", "").replace ("')", "");
						searchItem.setCover (UrlResolver.resolve (Api.yingHuaUrl, cover));
						searchItem.setLink (Api.yingHuaUrl + anchor.attr ("href"));
						searchItem.setTitle (anchor.text ());
						searchItem.setDescription (li.selectFirst ("div.itemimgtext").text ());
						list.add (searchItem);
					}
					result.setResults (list);
					result.setHasMore (document.selectFirst ("div.pages").text ().contains ("下一页"));
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Searches a magnet table by raw keyword with a one-based page. On any error, including the
	 * 10-second timeout, it falls back to searchByXFDM with the same keyword and page. The cells
	 * give publisher (0), title (1), size (3), link (4) and time (5).
	 */
	private Observable<PageResult<SearchItem>> searchByZero (String keyword, int page) {
		String url = Api.zeroUrl + "/?keyword=" + keyword + "&page=" + (page + 1);
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (url, page);
					List<SearchItem> list = new ArrayList<> ();
					Element tbody = document.selectFirst ("tbody");
					if (tbody == null) {
						result.setHasMore (false);
						result.setResults (list);
						return Observable.just (result);
					}
					
					ArrayList<Element> trs = tbody.select ("tr");
					// A lone row with a single cell marks no results.
					if (trs == null || (trs.size () == 1 && trs.get (0).select ("td").size () == 1)) {
						result.setHasMore (false);
						result.setResults (list);
						return Observable.just (result);
					}
					
					for (Element tr : trs) {
						SearchItem item = new SearchItem ();
						SearchItem.MagneticInfo info = new SearchItem.MagneticInfo ();
						ArrayList<Element> tds = tr.select ("td");
						info.setTime (tds.get (5).ownText ());
						item.setTitle (tds.get (1).text ());
						ArrayList<Element> aList = tds.get (4).select ("a");
						if (aList == null || aList.size () == 0) {
							continue;
						}
						item.setLink (aList.get (0).attr ("href"));
						info.setSize (tds.get (3).text ());
						info.setPublisher (tds.get (0).text ());
						item.setMagneticInfo (info);
						list.add (item);
					}
					
					// an empty second page throws so that the fallback search runs
					if (page == 1 && list.size () == 0) {
						list.get (1);
					}
					// hasMore is "this page had items".
					boolean hasMore = StringUtils.isNotEmpty (list);
					result.setHasMore (hasMore);
					result.setResults (list);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS).onErrorResumeNext (throwable -> {
					return searchByXFDM (keyword, page);
				});
	}
	
	/**
	 * Converts the text with ChineseConverter and then replaces one specific character with
	 * another. If the converter throws, the input comes back unchanged, because str is only
	 * reassigned after a successful convert.
	 */
	public static String toTraditional (String str) {
		try {
			str = ChineseConverter.get ().convert (str);
			if (str.contains ("鬥")) {
				str = str.replace ("鬥", "斗");
			}
		} catch (Exception e) {
			e.printStackTrace ();
		}
		return str;
	}
	
	/**
	 * With check true, the download page is scraped directly. With check false, CommentApi.check
	 * runs first and each emission leads to a scrape, with the check's response itself ignored.
	 * Errors before the timeout become an empty AnimeDetail, and the 10-second timeout and
	 * RetryOnError wrap that result.
	 */
	@Override
	public Observable<AnimeDetail> getBdyun (String link, boolean check) {
		if (check) {
			return getBdyun (link)
					.onErrorReturn (throwable -> new AnimeDetail ())
					.timeout (10, TimeUnit.SECONDS).retryWhen (new RetryOnError (1, 1));
		}
		return mRepositoryManager.obtainRetrofitService (CommentApi.class)
				.check ()
				.flatMap (resp -> getBdyun (link))
				.onErrorReturn (throwable -> new AnimeDetail ())
				.timeout (10, TimeUnit.SECONDS).retryWhen (new RetryOnError (1, 1));
		
	}
	
	/**
	 * Rules of type "BANGUMI" are scraped locally, and every other type goes to the rule API;
	 * getType() must be non-null.
	 */
	@Override
	public Observable<PageResult<SearchItem>> search (SearchRule rule, String wd, int page) {
		if (rule.getType ().equals ("BANGUMI")) {
			return searchByBangumi (wd, page);
		}
		return searchByApi (rule, wd, page);
	}
	
	/**
	 * Routes a search link by its prefix. The first matching check wins, so a base URL that is a
	 * prefix of another must be checked after it. XFDM, JDDM, HuaYuan2 and Kt30 are called with
	 * the keyword and build their own URLs. Unmatched links go to searchByWebParse.
	 */
	@Override
	public Observable<PageResult<SearchItem>> searchByLink (String link, String wd, int page) {
		if (link.startsWith (Api.yingHuaUrl)) {
			return searchByYingHua2 (link, page);
		}
		
		if (link.startsWith (Api.fengCheUrl)) {
			return searchByFengChe (link, wd, page);
		}
		
		if (link.startsWith (Api.xinShijieUrl)) {
			return searchByXinShijie (link, page);
		}
		
		if (link.startsWith (Api.bimiUrl)) {
			return searchByBimi (link, wd, page);
		}
		
		if (link.startsWith (Api.nicotvUrl)) {
			return searchByNicotv (link, page);
		}
		
		if (link.startsWith (Api.ntUrl)) {
			return searchByNT (link, page);
		}
		
		if (link.startsWith (Api.ageUrl)) {
			return searchByAge (link, page);
		}
		
		// Links containing a second fixed host are also sent to searchByHali.
		if (link.startsWith (Api.haliUrl) || link.contains ("203.0.113.20")) {
			return searchByHali (link, page);
		}
		
		if (link.startsWith (Api.eacgUrl)) {
			return searchByEacg (link, page);
		}
		
		if (link.startsWith (Api.yingHua2Url)) {
			return searchByYingHua2 (link, page);
		}
		
		if (link.startsWith (Api.aliUrl)) {
			return searchByAli (link, page);
		}
		
		if (link.startsWith (Api.clUrl)) {
			return searchByCL (link, wd, page);
		}
		
		if (link.startsWith (Api.lmmUrl)) {
			return searchByLMM (link, wd, page);
		}
		
		if (link.startsWith (Api.xfdmUrl)) {
			return searchByXFDM (wd, page);
		}
		
		if (link.startsWith (Api.xfdmUrl)) {
			return searchByXFDM (wd, page);
		}
		
		if (link.startsWith (Api.jddmUrl)) {
			return searchByJDDM (wd, page);
		}
		
		if (link.startsWith (Api.dmxqUrl)) {
			return searchByDMXQ (link, wd, page);
		}
		
		if (link.startsWith (Api.psUrl)) {
			return searchByPS (link, wd, page);
		}
		
		if (link.startsWith (Api.dmh8Url)) {
			return searchByDmh8 (link, wd, page);
		}
		
		if (link.startsWith (Api.huaYuan2Url)) {
			return searchByHuaYuan2 (wd, page);
		}
		
		// Links containing "upyunso" anywhere also take the JSON route of searchByYS2.
		if (link.startsWith (Api.ysUrl) || link.contains ("upyunso")) {
			return searchByYS2 (link, page);
		}
		
		if (link.startsWith (Api.dm84Url)) {
			return searchByDm84 (link, page);
		}
		
		if (link.startsWith (Api.kt30Url)) {
			return searchByKt30 (wd, false, page);
		}
		
		if (link.startsWith (Api.sfunUrl)) {
			return searchBySFUN (link, wd, page);
		}
		
		return searchByWebParse (link, wd, page);
	}
	
	/**
	 * Overload that builds the search URL itself from a raw keyword and a one-based page, and
	 * records that page in the result. Covers lacking "http" get "http:" prefixed, isGeo adds a
	 * note in spare, and hasMore follows a#ff-next.
	 */
	private Observable<PageResult<SearchItem>> searchByAge (String keyword, int page, boolean isGeo) {
		int p = page + 1;
		String url = Api.ageUrl + "/search?query=" + keyword + "&page=" + p;
		return HtmlFetcher.get (url)
				.flatMap (document -> {
					PageResult<SearchItem> result = new PageResult<> (url, p);
					List<SearchItem> tmp = new ArrayList<> ();
					Element block = document.selectFirst ("div.blockcontent1");
					Elements cells = block.select ("div.cell");
					for (Element cell : cells) {
						SearchItem item = new SearchItem ();
						Element anchor = cell.selectFirst ("a");
						Element img = anchor.selectFirst ("img");
						String cover = img.attr ("src");
						if (!cover.startsWith ("http")) {
							cover = "http:" + cover;
						}
						item.setTitle (img.attr ("alt"));
						item.setLink (Api.ageUrl + anchor.attr ("href"));
						if (isGeo) {
							item.setSpare ("备用盘 | 提取码会自动复制！");
						}
						item.setCover (cover);
						item.setStatus (anchor.selectFirst ("span").text ().trim ());
						tmp.add (item);
					}
					result.setHasMore (document.selectFirst ("a#ff-next") != null);
					result.setResults (tmp);
					return Observable.just (result);
				})
				.timeout (10, TimeUnit.SECONDS)
				.retryWhen (new RetryOnError (1, 1));
	}
	
	/**
	 * Works in two steps. First the detail link is rewritten to its site's download page and
	 * fetched. Then that page is parsed according to the prefix of the original link, not the
	 * rewritten URL. A link that matches none of the branches yields an AnimeDetail with only the
	 * link set.
	 */
	public Observable<AnimeDetail> getBdyun (String link) {
		return Observable.just (link)
				.flatMap (s -> {
					String url = link;
					if (url.startsWith (Api.lalaUrl)) {
						// Every ".html" is replaced, so lalaUrl + "/v/12.html" becomes lalaUrl +
						// "/v/12/down/1-1.html".
						url = url.replace (".html", "/down/1-1.html");
					} else if (url.startsWith (Api.haliUrl)) {
						url = Api.haliUrl + "/down/" + url.split ("/")[4] + ".html";
					} else if (url.startsWith (Api.xinShijieUrl)) {
						// The file name between the last "/" and the last "." becomes the share id
						// on a fixed share site, so ".../detail/678.html" yields share id "678".
						url = "http://www.yayashare.com/bdpan/share-" + url.substring (url.lastIndexOf ("/") + 1,
								url.lastIndexOf (".")) + "-0.html";
					}
					return HtmlFetcher.get (url);
				})
				.flatMap (document -> {
					AnimeDetail result = new AnimeDetail ();
					result.setLink (link);
					if (link.startsWith (Api.nicotvUrl)) {
						Element div = null;
						// The first div.container that holds a div.row is taken as the detail
						// body, and the last ul.list-unstyled in its tab content holds the
						// download link.
						for (Element e : document.select ("div.container")) {
							if (e.selectFirst ("div.row") != null) {
								div = e;
								break;
							}
						}
						ArrayList<Element> uls = div.selectFirst ("div.tab-content").select ("ul.list-unstyled");
						Element ul = uls.get (uls.size () - 1);
						Element as = ul.selectFirst ("a");
						// Only a link to the share-drive domain checked here is taken. The
						// password is the title text after the first ":", so "Code:ab12" gives
						// "ab12"; a title without ":" is kept whole because indexOf returns -1.
						if (as.attr ("href").contains ("pan.baidu")) {
							result.setTitle (as.text ());
							result.setDownloadUrl (as.attr ("href"));
							result.setDownloadPassword (result.getTitle ().substring (result.getTitle ().indexOf
									(":") + 1));
						}
					} else if (link.startsWith (Api.ageUrl)) {
						Element photobox = document.selectFirst ("div#container");
						Element ele = photobox.selectFirst ("span.res_links");
						if (ele != null) {
							Element pswd = ele.selectFirst ("span.res_links_pswd");
							Element as = ele.selectFirst ("a");
							result.setTitle (ele.text ());
							result.setDownloadUrl (Api.ageUrl + as.attr ("href"));
							// Every ")" is dropped from the password span's text, so "ab12)"
							// becomes "ab12".
							result.setDownloadPassword (pswd.text ().replace (")", ""));
						}
					} else if (link.startsWith (Api.lalaUrl)) {
						Element title = document.selectFirst ("h1.d-title");
						Element ele = document.selectFirst ("div.downbottom");
						Element password = document.selectFirst ("span.dpass");
						if (ele != null) {
							result.setTitle (title.text ());
							result.setDownloadUrl (ele.selectFirst ("a").attr ("href"));
							result.setDownloadPassword (password.selectFirst ("font").text ());
						}
					} else if (link.startsWith (Api.haliUrl)) {
						Element a = document.selectFirst ("a.copybtn");
						Element input = document.selectFirst ("input#biao1");
						// The download link is the copy button's href, the password is the value
						// of input#biao1, and the page title becomes the item title.
						if (a != null) {
							result.setTitle (document.selectFirst ("title").text ());
							result.setDownloadUrl (a.attr ("href"));
							result.setDownloadPassword (input.attr ("value"));
						}
					} else if (link.startsWith (Api.xinShijieUrl)) {
					
					}
					return Observable.just (result);
				});
	}
}
