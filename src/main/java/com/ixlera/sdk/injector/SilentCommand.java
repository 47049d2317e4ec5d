/*
 * Holds a silent-push command mapped by Gson field names: a class name, a method name and a list
 * of parameter steps. It validates that both names are non-empty and that each step is valid.
 */
package com.ixlera.sdk.injector;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Object SilentCommand is object that you can receive silent push.
 * You should check if push is silent.
 */

@SuppressWarnings("WeakerAccess")
public class SilentCommand implements Validable {
    @SerializedName("class_name")
    private String className;
    @SerializedName("method_name")
    private String methodName;
    @SerializedName("method_parameters")
    private List<CommandStep> methodParameters;


    /**
     * Starts with an empty list, so validate and the getter work when no parameters are supplied.
     */
    public SilentCommand() {
        methodParameters = new ArrayList<>();
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * Sorts the stored list in place with CommandStepComparator on every call. The caller gets the
     * same list object, now reordered.
     */
    public List<CommandStep> getMethodParameterList() {
        Collections.sort(methodParameters, new CommandStepComparator(this));
        return methodParameters;
    }

    @Override
    public void validate() throws ValidationException {
        if (className == null || className.isEmpty())
            throw ValidationException.createEmptyFieldException("class name");
        if (methodName == null || methodName.isEmpty())
            throw ValidationException.createEmptyFieldException("method name");

        // Steps are validated in their current order, and the first failure is thrown.
        for (CommandStep step : methodParameters)
            step.validate();
    }
}
