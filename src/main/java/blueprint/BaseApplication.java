package blueprint;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Loads the layout named by the subclass, with the subclass as its controller, then hands over
 * to initApp.
 **/
public abstract class BaseApplication extends Application {

    protected Stage primaryStage;

    public abstract boolean initApp();

    public abstract String getLayoutResourceName();

    @Override
    public void start(Stage stage) throws Exception {
        primaryStage = stage;
        FXMLLoader loader = new FXMLLoader(BaseApplication.class.getResource(getLayoutResourceName()));
        loader.setController(this);
        Parent root = loader.load();
        stage.setScene(new Scene(root));
        // initApp shows the stage itself.
        initApp();
    }
}
