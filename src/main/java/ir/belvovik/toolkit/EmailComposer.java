// The email page of `email:`/`mailto:<from>:<subject>`: an EmailSendForm with from and subject filled in, and a back button.
package ir.belvovik.toolkit;

public final class EmailComposer extends PageScreen {

    public EmailComposer(String from, String subject) {
        // Null from or subject become empty fields in EmailSendForm.
        super(new EmailSendForm(from, subject), true, true, false);
    }
}
