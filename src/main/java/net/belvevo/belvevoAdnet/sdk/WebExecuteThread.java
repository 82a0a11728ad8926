package net.belvevo.belvevoAdnet.sdk;

final class WebExecuteThread extends Thread {
    private BelvevoAdnetWebExecute execute;

    WebExecuteThread(BelvevoAdnetWebExecute zucksadnetwebexecute) {
        execute = zucksadnetwebexecute;
    }

    @Override
    public final void run() {
        execute.init(execute.context);
        if (execute.xmlSettings2 != null) {
            BelvevoAdnetWebExecute.setXmlSettings(execute.xmlSettings2);
            execute.setConversion(execute.context, execute.xmlSettings2.getItems(), execute.xmlSettings2.getText());
        }
    }
}
