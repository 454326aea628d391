/*
 * MainActivity calls checkLoginAndLoad when a new intent selects this page's tab again.
 */
package pages;

/** A page shown under a bottom-bar tab of MainActivity. */
public interface TabPage {
    void checkLoginAndLoad();
}
