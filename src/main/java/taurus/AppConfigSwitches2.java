/*
 * Holds a set of boolean switches and an array of opaque token strings as public mutable fields,
 * with defaults set by their initializers and no behaviour of its own. Every new instance starts
 * from these defaults. Each instance also gets its own newly created token array, so changing one
 * instance's fields or array elements does not affect another.
 */
package taurus;

public class AppConfigSwitches2 {
    /**
     * The first, fourth, sixth and seventeenth switches default to false, and all the others
     * default to true. None of the fields is final, so readers see whatever value was last
     * assigned.
     */
    public boolean firstSwitch = false;
    public boolean secondSwitch = true;
    public boolean thirdSwitch = true;
    public boolean fourthSwitch = false;
    public boolean fifthSwitch = true;
    public boolean sixthSwitch = false;
    /**
     * Twenty strings kept exactly as written, which this class neither parses nor checks. The
     * array reference is public and not final, so it can be replaced as a whole as well as edited
     * element by element.
     */
    public String[] encodedTokens = {
        "$iwHRA-gKAAvSAAQ8QAKjcG5nAwYE0QG4BdEBuAa8UKhd1MCQOsmMsnvp60sOgV8xNzVmNTIzZmExYgcACAAJoTA",
        "$iwHRA-gKAAvSAARNqgKjcG5nAwYE0QG4BdEBuAa8wsjcWDydkY60rfCL4Jk80F8xNzVmNTI0Yzg1ZQcACAAJoTA",
        "$iwHRA-gKAAvSAARDzwKjcG5nAwYE0QG4BdEBuAa8EDweRojOUXxGS8jsP2pvQV8xNzVmNTI1OGM2NwcACAAJoTA",
        "$iwHRA-gKAAvSAATcLwKjcG5nAwYE0QG4BdEBuAa8ULKUFPutrwCW0O-oQeCVwl8xNzVmNTI2NTM2NwcACAAJoTA",
        "$iwHRA-gKAAvSAAO0DQKjcG5nAwYE0QG4BdEBuAa8cnCnbNxSJemqTUrXkTpgK18xNzVmODA3MjUyMAcACAAJoTA",
        "$iwHRA-gKAAvSAAOBmgKjcG5nAwYE0QG4BdEBuAa8ZVejq93NjVB1LmwKMSq5il8xNzVmNTI3YjZhMwcACAAJoTA",
        "$iwHRA-gKAAvSAAMLFgKjcG5nAwYE0QG4BdEBuAa8TsxJDpKZM1Na85wDSktuCl8xNzVmNTI4NDFiNwcACAAJoTA",
        "$iwHRA-gKAAvSAASrrAKjcG5nAwYE0QG4BdEBuAa8Knpl44-Q-2ftq7ocOnkUDl8xNzVmNTI4ZTNjMAcACAAJoTA",
        "$iwHRA-gKAAvSAAYbugKjcG5nAwYE0QG4BdEBuAa8d8Y-Erb2mQPxFClLR-bChF8xNzVmNTI5N2VmMwcACAAJoTA",
        "$iwHRA-gKAAvSAARHyAKjcG5nAwYE0QG4BdEBuAa8i4q78ZmderPesKq3gBQlc18xNzVmNTI5ZjZkMAcACAAJoTA",
        "$iwHRA-gKAAvSAAc6GAKjcG5nAwYE0QG4BdEBuAa86vwD-kkNpei-a39m1WJbUV8xNzVmNTJhNjQzNQcACAAJoTA",
        "$iwHRA-gKAAvSAAT4PQKjcG5nAwYE0QG4BdEBuAa8-hi2NlfXaKNggsnjdxVquV8xNzVmNTJhZTA2MgcACAAJoTA",
        "$iwHRA-gKAAvSAASdtwKjcG5nAwYE0QG4BdEBuAa8sYfjOcy85gXrJpkuAFfsSV8xNzVmNTJiOWU2MAcACAAJoTA",
        "$iwHRA-gKAAvSAAPQOgKjcG5nAwYE0QG4BdEBuAa8MEDSYCsid0ESh_6FZ2mqq18xNzVmNTJjMGU0YwcACAAJoTA",
        "$iwHRA-gKAAvSAAYnPgKjcG5nAwYE0QG4BdEBuAa8pgRYZqfJPTur5-5bFpxCAV8xNzVmODA3NzBkMQcACAAJoTA",
        "$iwHRA-gKAAvSAASTgQKjcG5nAwYE0QG4BdEBuAa81ucI__Aw_X-Xk_CtEECjvV8xNzVmNTJlNjMwOAcACAAJoTA",
        "$iwHRA-gKAAvSAAKJoQKjcG5nAwYE0QG4BdEBuAa8I9q05ZGD2xxW0D4aF_Ge-18xNzVmNTJlY2I1OAcACAAJoTA",
        "$iwHRA-gKAAvSAAjo2AKjcG5nAwYE0QG4BdEBuAa8lMw4UcVO2Os8uUvH7upmXV8xNzVmNTJmNTA3NgcACAAJoTA",
        "$iwHRA-gKAAvSAAhy7gKjcG5nAwYE0QG4BdEBuAa8E4eiTzO0KfCVtPOk1OKT-F8xNzVmNTJmYTE4OQcACAAJoTA",
        "$iwHRA-gKAAvSAAPOPQKjcG5nAwYE0QG4BdEBuAa89nU5xNyQmonSJ1zsc6A12l8xNzVmNTJmZTQ2NAcACAAJoTA"
    };
    /**
     * Each field is initialised on its own when an instance is created, so placing the token array
     * between the switches has no effect on their values.
     */
    public boolean seventhSwitch = true;
    public boolean eighthSwitch = true;
    public boolean ninthSwitch = true;
    public boolean tenthSwitch = true;
    public boolean eleventhSwitch = true;
    public boolean twelfthSwitch = true;
    public boolean thirteenthSwitch = true;
    public boolean fourteenthSwitch = true;
    public boolean fifteenthSwitch = true;
    public boolean sixteenthSwitch = true;
    public boolean seventeenthSwitch = false;
}
