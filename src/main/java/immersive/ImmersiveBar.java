package immersive;

/**
 * The bar a web page can lay over its top edge (ImmersiveTitleBar): a back arrow and a title on a
 * background whose alpha follows the page's scroll. CommonWebView2 holds its bar by this type.
 */
public interface ImmersiveBar {
}
