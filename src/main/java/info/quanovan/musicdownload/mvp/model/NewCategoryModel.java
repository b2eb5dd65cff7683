/*
 * Builds paged lists of AnimeItem for a category browser from three sources: a sort-data endpoint
 * for the "默认" type, listing pages under Api.LMM_DOMAIN for any other type, and a Retrofit ranking
 * service. getAnimes shifts the page number up by one and sends any category containing "无修" to
 * the ranking service. For the other cases it turns the filter labels into query parameters or
 * path segments and scrapes the returned HTML with jsoup. The option lists from getType,
 * getCategory, getAreaCategory and getYearCategory double as lookup tables: getAnimes treats their
 * first entry as "no filter", and parseCategory maps a label by its position, so those lists and
 * the switch must change together. Nothing is cached; each call builds new lists, and the only
 * shared state is the injected repository manager.
 */
package info.quanovan.musicdownload.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.quanovan.musicdownload.mvp.contract.NewCategoryContract;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.RankingService;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.RankEntry;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.util.UrlUtils;
import info.quanovan.musicdownload.util.UrlResolver;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewCategoryModel extends BaseModel implements NewCategoryContract.Model {

    @Inject
    public NewCategoryModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * Scrapes one listing page: every div.video-img-box inside div#mdym becomes an item taken from
     * its first link, image, h6.title and span.label. A page without div#mdym makes the null
     * lookup throw inside apply, so the stream ends with an error instead of an empty result. The
     * domain and page arguments do not affect the output.
     */
    private Observable<PageResult<AnimeItem>> getLmmData(String url, String domain, int page) {
        return HtmlFetcher.fetchDocument(url)
                .flatMap(new Function<Document, ObservableSource<PageResult<AnimeItem>>>() {
                    @Override
                    public ObservableSource<PageResult<AnimeItem>> apply(Document document) throws Exception {
                        PageResult<AnimeItem> result = new PageResult<>();
                        List<AnimeItem> animeItems = new ArrayList<>();
                        Element mdym = document.selectFirst("div#mdym");
                        Elements media = mdym.select("div.video-img-box");
                        for (Element element : media) {
                            AnimeItem animeItem = new AnimeItem();
                            Element a = element.selectFirst("a");
                            String link = a.attr("href");
                            // The href is joined to LMM_DOMAIN by plain concatenation, while the
                            // lazy-load data-src goes through UrlResolver.resolve, so only the
                            // image URL is resolved against the domain.
                            animeItem.setLink(Api.LMM_DOMAIN + link);
                            Element img = a.selectFirst("img");
                            String src = img.attr("data-src");

                            animeItem.setImg(UrlResolver.resolve(Api.LMM_DOMAIN, src));

                            animeItem.setTitle(element.selectFirst("h6.title").text());
                            animeItem.setUpdate(a.selectFirst("span.label").text());

                            animeItems.add(animeItem);
                        }
                        result.setResults(animeItems);
                        // hasMore is derived from StringUtils.isNotEmpty on the collected list, so
                        // more pages are requested until a page yields nothing.
                        result.setHasMore(StringUtils.isNotEmpty(animeItems));
                        return Observable.just(result);
                    }
                });
    }

    /**
     * Fetches a whole ranking list in one call through the repository manager's Retrofit service.
     * Each RankEntry's cover, title, url and status are copied to the item's img, title, link and
     * update fields, in that order.
     */
    private Observable<PageResult<AnimeItem>> getRankingData(String category) {
        return mRepositoryManager.obtainRetrofitService(RankingService.class)
                .getRanking(category)
                .flatMap(new Function<List<RankEntry>, ObservableSource<? extends PageResult<AnimeItem>>>() {
                    @Override
                    public ObservableSource<? extends PageResult<AnimeItem>> apply(List<RankEntry> rankEntries) throws Exception {
                        PageResult<AnimeItem> result = new PageResult<>();
                        // The ranking request takes no page, so the single response is marked as
                        // the last page.
                        result.setHasMore(false);
                        List<AnimeItem> animeItems = new ArrayList<>();
                        for (RankEntry rankEntry : rankEntries) {
                            AnimeItem item = new AnimeItem();
                            item.setImg(rankEntry.getCover());
                            item.setTitle(rankEntry.getTitle());
                            item.setLink(rankEntry.getUrl());
                            item.setUpdate(rankEntry.getStatus());
                            animeItems.add(item);
                        }
                        result.setResults(animeItems);
                        return Observable.just(result);
                    }
                });
    }

    // Maps a category name of the default source to the site's class id
    private String parseCategory(String category) {
        // An empty category gets the same "0" that unknown labels get in the default branch below.
        if (StringUtils.isEmpty(category)) return "0";
        if (category.equals("BD无修")) return category;
        // Looks the label up by its position in the "默认" category list. Position 0 ("全部") and
        // labels not in the list (index -1) both fall to "0". Worked example: "后宫" is at index 9,
        // so it yields "81", the id that getAnimes checks below. Reordering that list silently
        // changes every id.
        switch (getCategory("默认").indexOf(category)) {
            case 1:
                return "71";
            case 2:
                return "72";
            case 3:
                return "73";
            case 4:
                return "74";
            case 5:
                return "75";
            case 6:
                return "76";
            case 7:
                return "78";
            case 8:
                return "80";
            case 9:
                return "81";
            case 10:
                return "82";
            case 11:
                return "84";
            case 12:
                return "85";
            case 13:
                return "86";
            case 14:
                return "88";
            case 15:
                return "89";
            case 16:
                return "90";
            case 17:
                return "91";
            case 18:
                return "94";
            case 19:
                return "95";
            case 20:
                return "101";
            case 21:
                return "102";
            case 22:
                return "103";
            case 23:
                return "105";
            case 24:
                return "107";
            case 25:
                return "108";
            case 26:
                return "109";
            default:
                return "0";
        }
    }

    @Override
    public Observable<PageResult<AnimeItem>> getAnimes(String type, String category, String year, String area, int page) {
        // The caller's page is raised by one before any use, so 0 becomes 1 both in the query
        // string and in the first-page check of the other branch.
        page++;
        // Uncensored categories are served from the ranking list
        if (StringUtils.isNotEmpty(category) && category.contains("无修")) {
            return getRankingData("EDD_WUXIU");
        }
        // Only the exact string "默认" takes this branch; every other type, including "备用", builds a
        // path for the listing pages below.
        if ("默认".equals(type)) {
            String catgy = parseCategory(category);
            // "全部" or an empty year becomes "0", "更早" becomes "2020", and any other label such as
            // "2019" is sent as it is.
            if (StringUtils.isEmpty(year) || year.equals(getYearCategory("默认").get(0))) {
                year = "0";
            } else {
                if (year.equals("更早")) {
                    year = "2020";
                }
            }
            // The area is compared with the first entry of the year list, which works because the
            // year and area lists both start with "全部". An area label outside the five mapped
            // below is passed through unchanged.
            if (StringUtils.isEmpty(area) || area.equals(getYearCategory("默认").get(0))) {
                area = "all";
            } else {
                if (area.equals("日本")) {
                    area = "japan";
                } else if (area.equals("国产")) {
                    area = "china";
                } else if (area.equals("英国")) {
                    area = "england";
                } else if (area.equals("美国")) {
                    area = "american";
                } else if (area.equals("韩国")) {
                    area = "korea";
                }
            }
            // With class "81", every year and an area of all or japan, the request goes to the
            // ranking service instead, so this combination always gives a single last page.
            if (catgy.equals("81") && year.equals("0")
                    && (area.equals("all") || area.equals("japan"))
            ) return getRankingData("LMM_HOUGONG");
            // The query carries year, area, class and the already incremented page.
            return HtmlFetcher.fetchDocument("http://203.0.113.10:9991/getsortdata_all_z.php?action=acg&year=" + year + "&area=" + area + "&class=" + catgy + "&page=" + page)
                    .flatMap(new Function<org.jsoup.nodes.Document, ObservableSource<PageResult<AnimeItem>>>() {
                        @Override
                        public ObservableSource<PageResult<AnimeItem>> apply(Document document) throws Exception {
                            PageResult<AnimeItem> result = new PageResult<>();
                            // jsoup's Elements is an ArrayList of Element, which is why it can be
                            // assigned to this type. An empty match ends paging with an empty
                            // result.
                            ArrayList<Element> as = document.select("a.li-hv");
                            List<AnimeItem> animeItems = new ArrayList<>();
                            if (StringUtils.isEmpty(as)) {
                                result.setHasMore(false);
                            } else {
                                result.setHasMore(true);
                                for (Element a : as) {
                                    AnimeItem item = new AnimeItem();
                                    String att = a.attr("href");
                                    // A relative href is prefixed with DEFAULT_DOMAIN. An absolute
                                    // one has the base returned by UrlUtils.getBaseUrl replaced by
                                    // DEFAULT_DOMAIN, so links always point at the default domain.
                                    item.setLink(!att.startsWith("http") ? (Api.DEFAULT_DOMAIN + a.attr("href")) : (att.replace(UrlUtils.getBaseUrl(att), Api.DEFAULT_DOMAIN)));
                                    item.setTitle(a.selectFirst("p.name").text());
                                    item.setUpdate(a.selectFirst("p.bz").text());
                                    att = a.selectFirst("img").attr("src");
                                    // Unlike the link, an absolute image URL is kept on its own
                                    // host, and only relative sources are prefixed.
                                    item.setImg(!att.startsWith("http") ? (Api.DEFAULT_DOMAIN + att) : att);
                                    animeItems.add(item);
                                }
                            }
                            result.setResults(animeItems);
                            return Observable.just(result);
                        }
                    });

        } else {
            // Segments are appended in the fixed order id, class, year. Example: area "日本",
            // category "搞笑" and year "2021" give "/vod/show/id/6/class/搞笑/year/2021".
            String domain = "/vod/show";

            // "全部" and any unmapped area add no id segment.
            if (StringUtils.isNotEmpty(area)) {
                if (area.equals("日本")) {
                    domain += "/id/6";
                } else if (area.equals("国产")) {
                    domain += "/id/7";
                } else if (area.equals("欧美")) {
                    domain += "/id/8";
                } else if (area.equals("动漫电影")) {
                    domain += "/id/2";
                }
            }
            // The category label itself is placed in the path, not an id, and the list's first
            // entry means no class filter.
            if (StringUtils.isNotEmpty(category) && !category.equals(getCategory(type).get(0))) {
                domain += "/class/" + category;
            }
            if (StringUtils.isNotEmpty(year) && !year.equals(getYearCategory(type).get(0))) {
                // "2000以前" becomes the range "2000-1980". Two-digit labels such as "19" go into
                // the path unchanged.
                if (year.contains("以前")) {
                    domain += "/year/" + "2000-1980";
                } else {
                    domain += "/year/" + year;
                }
            }

            String url = Api.LMM_DOMAIN + domain + ".html";
            // The first page (caller page 0) has no page segment. Caller page 1 gives
            // ".../page/2.html".
            if (page > 1) {
                url = Api.LMM_DOMAIN + domain + "/page/" + page + ".html";
            }

            return getLmmData(url, domain, page);
        }
    }

    /**
     * Returns the area options for a type. The first entry "全部" is the no-filter label, and the
     * mapped labels in getAnimes must match these strings exactly.
     */
    @Override
    public List<String> getAreaCategory(String type) {
        if ("默认".equals(type)) {
            return new ArrayList<String>() {
                {
                    add("全部");
                    add("日本");
                    add("国产");
                    add("英国");
                    add("美国");
                    add("韩国");
                }
            };
        }
        return new ArrayList<String>() {
            {
                add("全部");
                add("日本");
                add("国产");
                add("欧美");
                add("动漫电影");
            }
        };
    }

    /**
     * Returns the category options for a type. The order of the "默认" list is the index table used
     * by parseCategory. In the other list, labels are sent verbatim as the /class/ segment, except
     * "无修", which getAnimes diverts to the ranking service.
     */
    @Override
    public List<String> getCategory(String type) {
        if ("默认".equals(type)) {
            return new ArrayList<String>() {
                {
                    add("全部");
                    add("搞笑");
                    add("经典");
                    add("热血");
                    add("催泪");
                    add("治愈");
                    add("猎奇");
                    add("励志");
                    add("战斗");
                    add("后宫");
                    add("机战");
                    add("恋爱");
                    add("百合");
                    add("科幻");
                    add("奇幻");
                    add("推理");
                    add("校园");
                    add("运动");
                    add("魔法");
                    add("历史");
                    add("伪娘");
                    add("美少女");
                    add("萝莉");
                    add("亲子");
                    add("冒险");
                    add("竞技");
                    add("BD无修");
                }
            };
        }
        return new ArrayList<String>() {
            {
                add("全部");
                add("搞笑");
                add("运动");
                add("励志");
                add("热血");
                add("战斗");
                add("竞技");
                add("校园");
                add("青春");
                add("爱情");
                add("冒险");
                add("后宫");
                add("百合");
                add("治愈");
                add("魔法");
                add("悬疑");
                add("推理");
                add("奇幻");
                add("科幻");
                add("游戏");
                add("神魔");
                add("恐怖");
                add("血腥");
                add("机战");
                add("战争");
                add("犯罪");
                add("历史");
                add("社会");
                add("职场");
                add("剧情");
                add("耽美");
                add("童年");
                add("歌舞");
                add("吸血鬼");
                add("泡面番");
                add("无修");
            }
        };
    }

    /**
     * Only the first value is ever compared in getAnimes; any other string, not just "备用", selects
     * the listing-page branch.
     */
    @Override
    public List<String> getType() {

        return new ArrayList<String>() {
            {
                add("默认");
                add("备用");
            }
        };
    }

    /**
     * Returns the year options for a type. Special labels are rewritten by getAnimes: "更早" becomes
     * "2020" and "2000以前" becomes a range. The "默认" list's first entry is also the area sentinel
     * that getAnimes compares against.
     */
    @Override
    public List<String> getYearCategory(String type) {
        if ("默认".equals(type)) {
            return new ArrayList<String>() {
                {
                    add("全部");
                    add("2023");
                    add("2022");
                    add("2021");
                    add("2020");
                    add("2019");
                    add("2018");
                    add("2017");
                    add("2016");
                    add("2015");
                    add("2014");
                    add("2013");
                    add("2012");
                    add("2011");
                    add("更早");

                }
            };
        }
        return new ArrayList<String>() {
            {
                add("全部");
                add("2023");
                add("2022");
                add("2021");
                add("2020");
                add("19");
                add("18");
                add("17");
                add("16");
                add("15");
                add("14");
                add("13");
                add("12");
                add("11");
                add("10");
                add("09");
                add("08");
                add("07");
                add("06");
                add("05");
                add("04");
                add("03");
                add("02");
                add("01");
                add("2000以前");
            }
        };
    }
}
