// The registration (licence) step, registered as a parser and as a command. A code is accepted only against a key
// the program holds; it holds none, so every request is refused and nothing is granted or stored.
package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.ContentParser;

import unnamed.Widget;

final class AdvanceRegister extends ContentParser implements CommandHandler {

    public final Widget parse(String url, Object[] request) {
        // Every request is refused, and the page only shows the "register.refused" string.
        refuse();
        ToolkitPage page = new ToolkitPage();
        page.addBox(AppConfig.getInstance().getString("register.refused"));
        return page;
    }

    public final Object execute(String command, String[] args) {
        // Answers the text "false", so the calling action sees a refusal.
        return refuse();
    }

    private static String refuse() {
        System.out.println("Registration refused: the program holds no key");
        return "false";
    }
}
