package pl.velvolin.data.net.responses;

/**
 * The category tree.
 */
public class CategoriesResponse extends BaseResponse {
}
