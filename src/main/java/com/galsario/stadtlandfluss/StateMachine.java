package com.galsario.stadtlandfluss;

/**
 * Single process-wide game state. switchState both sets the state and loads the matching page.
 */
public class StateMachine {

    private static StateMachine instance = new StateMachine();

    private StateMachine()
    {

    }

    // Call to get the single instance of the class
    public static StateMachine getInstance()
    {
        return instance;
    }

    /**
     * Null until initState is called.
     */
    private GameState state;

    public void initState()
    {
        state = GameState.INIT;
    }

    public GameState getState()
    {
        return state;
    }


    /**
     * INIT loads the device list (Game_Activity.loadConnectCastPage); GAME1_COUNTDOWN only sets
     * the state and loads no page. The new state is returned. A
     * null argument throws NullPointerException.
     */
    public GameState switchState(GameState st)
    {
        switch (st)
        {
            case INIT:
                state = GameState.INIT;
                ((Game_Activity) Game_Activity.getContext()).loadConnectCastPage();
                break;

            case GAME1_SELECTCATEGORIES:
                state = GameState.GAME1_SELECTCATEGORIES;
                Game1_PagesHandler.getInstance().loadCategorySelectPage();
                break;

            case GAME1_COUNTDOWN:
                state = GameState.GAME1_COUNTDOWN;
                break;

            case GAME1_MAIN:
                state = GameState.GAME1_MAIN;
                Game1_PagesHandler.getInstance().loadMainPage();
                break;

            case GAME1_RATECATEGORIES:
                state = GameState.GAME1_RATECATEGORIES;
                Game1_PagesHandler.getInstance().loadRateCategoriesPage();
                break;

            default:
                break;
        }

        return state;
    }
}
