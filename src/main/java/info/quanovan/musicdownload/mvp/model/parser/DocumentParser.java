package info.quanovan.musicdownload.mvp.model.parser;

import org.jsoup.nodes.Document;

/**
 * 按网页地址选择解析规则的解析器。
 * 有解析规则的只是漫画站的章节页; 其它站点的解析规则不在本程序中, 解析会失败, 调用方走各自的出错处理。
 */
public class DocumentParser {
    private final String url;

    private DocumentParser(String url) {
        this.url = url;
    }

    public static DocumentParser forUrl(String url) {
        return new DocumentParser(url);
    }

    @SuppressWarnings("unchecked")
    public <T> T parse(Document document) {
        if (ChapterParser.matches(url)) {
            return (T) ChapterParser.parse(url, document);
        }
        throw new IllegalStateException("没有适用于该网页的解析规则: " + url);
    }
}
